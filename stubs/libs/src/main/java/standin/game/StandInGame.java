// Stand-in for the game's launcher and main loop (Minecraft 1.17.1's Main with Forge's mod loading): creates the client
// and its user, registers a few items and blocks, loads the mod found on the classpath (mixin config and plugin,
// @Mod class, client setup, player renderer layers), then runs client ticks, frames and typed lines that stand in for
// the player, all on one game thread. One game per JVM: Minecraft, Forge's buses and the mod are singletons.
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.vertex.PoseStack;
import gg.essential.elementa.UIComponent;
import gg.essential.elementa.components.UIText;
import gg.essential.elementa.components.UIWrappedText;
import gg.essential.elementa.components.Window;
import gg.essential.universal.UMouse;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives the client from two sides: start builds it on the calling thread, then blocks on booted
 * while the game thread runs boot and, only if boot succeeded, loop. Other threads reach the game
 * through run, which wraps each command in a FutureTask on the tasks queue; loop drains that queue
 * between ticks and frames, so commands, frames and injector calls all touch the client, the
 * windows and the injectors from that one thread. Each frame records which Elementa windows drew
 * and what remote players wrote into a RecordingBufferSource, and tree, hover, click,
 * notifications and quads read only that record. Key and mouse commands go through input, which
 * runs the mod's kept HEAD injectors before the client's handler; join, leave, break, place and
 * pickup post Forge events on the main bus.
 */
public final class StandInGame {
    private static final Logger LOGGER = LogManager.getLogger("StandInGame");
    /**
     * 50,000,000 ns is 50 ms, so 20 ticks a second.
     */
    private static final long TICK = 50_000_000L;
    /**
     * 33,333,333 ns is about 33.3 ms, so about 30 frames a second.
     */
    private static final long FRAME = 33_333_333L;
    /**
     * Passed as the last argument of each remote player's render call in frame.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    // SRG names of KeyboardHandler.keyPress and MouseHandler.onPress.
    private static final String KEY_PRESS = "m_90893_";
    private static final String MOUSE_PRESS = "m_91530_";

    private final Minecraft minecraft;
    /**
     * Read once here and passed as the first argument of every simulated key and mouse call.
     */
    private final long handle;
    /**
     * Keyed by model name, which frame looks up for each remote player; the same two renderers go
     * to the mod in AddLayers, so layers it adds show on every remote player drawn.
     */
    private final Map<String, PlayerRenderer> renderers = Map.of("default", new PlayerRenderer(false), "slim", new PlayerRenderer(true));
    /**
     * Keyed by KEY_PRESS or MOUSE_PRESS; filled by addInjectors during boot and read by input,
     * both on the game thread only, so a plain HashMap serves.
     */
    private final Map<String, List<Injector>> injectors = new HashMap<>();
    /**
     * Only onGameThread adds to it, always FutureTasks, so an exception thrown by a command stays
     * in its task for the caller instead of crashing the loop.
     */
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    /**
     * Completed by the game thread after boot, or exceptionally with boot's throwable; start
     * blocks on it.
     */
    private final CompletableFuture<Void> booted = new CompletableFuture<>();
    private final Thread thread;
    /**
     * Cleared by stop and by loop's finally; other threads read it to stop waiting on the game.
     */
    private volatile boolean running = true;
    private volatile Throwable crash;

    // Game thread only: the windows drawn in the frame being made, those of the last frame, and its player buffer.
    private long nextTick;
    /**
     * Filled through the draw listener set in boot and cleared at the start of each frame.
     */
    private final Set<Window> drawing = new LinkedHashSet<>();
    /**
     * An unmodifiable copy made at the end of frame, so the reading commands see one whole frame's
     * windows.
     */
    private List<Window> drawn = List.of();
    /**
     * Replaced, not cleared, each frame; quads reads the last one.
     */
    private RecordingBufferSource buffer = new RecordingBufferSource();
    // The integrated server's own object for the local player, while in a single-player world.
    private ServerPlayer serverPlayer;

    private record Injector(Object mixin, Method method, boolean cancellable) {
    }

    private StandInGame(String username, String uuid, String accessToken) {
        // The user gets the uuid without dashes: "1234-abcd" becomes "1234abcd".
        minecraft = new Minecraft(new User(username, uuid.replace("-", ""), accessToken));
        handle = minecraft.m_91268_().getWindow();
        // boot then loop on this one thread; when boot throws, the failure goes to booted and the
        // thread ends without looping.
        thread = new Thread(() -> {
            try {
                boot();
                booted.complete(null);
            } catch (Throwable t) {
                booted.completeExceptionally(t);
                return;
            }
            loop();
        }, "Render thread");
        thread.start();
    }

    /** Boots the game with the mod on the classpath; throws when the boot fails. */
    public static StandInGame start(String username, String uuid, String accessToken) {
        StandInGame game = new StandInGame(username, uuid, accessToken);
        try {
            // Blocks until boot finishes; an ExecutionException's cause is the throwable boot
            // threw.
            game.booted.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("boot failed: " + e.getCause(), e.getCause());
        }
        return game;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        // Maps every argument to the one after it, so values become keys too: "--username Steve
        // --uuid U" also maps "Steve" to "--uuid", which is harmless since only the three option
        // names are read.
        for (int i = 0; i + 1 < args.length; i++) {
            options.put(args[i], args[i + 1]);
        }
        // Any of the three options missing exits with status 2; a failed boot exits with 1.
        if (!options.keySet().containsAll(List.of("--username", "--uuid", "--accessToken"))) {
            System.err.println("usage: StandInGame --username NAME --uuid UUID --accessToken TOKEN");
            System.exit(2);
        }
        StandInGame game;
        try {
            game = start(options.get("--username"), options.get("--uuid"), options.get("--accessToken"));
        } catch (IllegalStateException e) {
            LOGGER.error("The game failed to start", e.getCause());
            System.exit(1);
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops at end of input or once the game stops running; each reply goes to standard
        // output.
        for (String line; game.running && (line = in.readLine()) != null; ) {
            System.out.println(game.run(line));
        }
        game.stop();
        // The mod's connections and coroutines keep threads of their own.
        System.exit(game.crash == null ? 0 : 1);
    }

    /**
     * Runs one typed line and answers what it printed. Commands: title, pause, close, screen; tree (the windows drawn
     * last frame), notifications; hover TARGET, click TARGET [button] (TARGET: a text, exact else contained, or Kind,
     * Kind#n counted from 1, among shown components); key KEY [shift] [ctrl] [alt] (a letter, digit, esc, rshift or
     * GLFW code); focus, unfocus; join server NAME ADDRESS, join single, leave; player NAME UUID [slim], gone NAME;
     * quads; break BLOCK, place BLOCK, pickup ITEM COUNT; wait SECONDS; quit.
     */
    public String run(String line) {
        // An empty or blank line splits to a single empty word, which the "" case answers with
        // nothing.
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    return "";
                case "wait":
                    // Sleeps on the caller's thread, so ticks and frames go on: "wait 1.5" sleeps
                    // 1500 ms.
                    Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
                    return "waited " + words[1] + " s";
                case "quit":
                    // Runs on the caller's thread; stop only waits, it does not need the game
                    // thread.
                    stop();
                    return "bye";
                case "player":
                    // The profile fetch runs here, so the game keeps ticking meanwhile.
                    Property textures = textures(words[2]);
                    // The slim flag is true only when the fourth word is exactly "slim".
                    return onGameThread(() -> player(words[1], words[2], words.length > 3 && words[3].equals("slim"), textures));
                default:
                    // rest is the line after the command word: "click Play 1" gives rest "Play 1".
                    return onGameThread(() -> command(words, line.trim().substring(words[0].length()).trim()));
            }
        } catch (Throwable t) {
            // Any throw here, including a missing word (an index past the end) or a failed parse,
            // becomes an "error: ..." reply instead of ending the reading loop.
            return "error: " + t;
        }
    }

    /** Ends the game loop; the JVM keeps the client and the mod as they are. */
    public void stop() {
        // The loop checks this flag each pass, so it ends after the current task, tick or frame.
        running = false;
        try {
            // Skipped on the game thread, since that thread cannot end its own loop while it waits
            // here and would only sit out the 5 s timeout.
            if (Thread.currentThread() != thread) {
                thread.join(5000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void boot() throws Exception {
        // The Item registry (f_122827_) later answers pickup, and the Block registry (f_122824_)
        // answers break and place; othermod:gem_block goes in both so commands can name a block
        // from another namespace.
        for (String id : List.of("stone", "dirt", "diamond", "othermod:gem_block")) {
            Registry.f_122827_.register(new ResourceLocation(id), new Item());
        }
        Registry.f_122827_.register(new ResourceLocation("diamond_sword"), new Item(1561));
        for (String id : List.of("stone", "dirt", "othermod:gem_block")) {
            Registry.f_122824_.register(new ResourceLocation(id), new Block());
        }
        Registry.f_122825_.register(new ResourceLocation("sharpness"), new Enchantment());

        ClassLoader loader = StandInGame.class.getClassLoader();
        // Every classpath entry with a mods.toml is loaded, in the order the class loader lists
        // them; none at all fails the boot.
        List<URL> modFiles = Collections.list(loader.getResources("META-INF/mods.toml"));
        if (modFiles.isEmpty()) {
            throw new IllegalStateException("no META-INF/mods.toml on the classpath");
        }
        for (URL url : modFiles) {
            loadMod(root(url), loader);
        }
        // Set after the mods are loaded; draws on other threads are ignored, so drawing is only
        // ever touched by the game thread.
        Window.setDrawListener(window -> {
            if (Thread.currentThread() == thread) {
                drawing.add(window);
            }
        });
        // The title screen is opened last, after every mod is constructed and set up.
        minecraft.m_91152_(new TitleScreen());
        LOGGER.info("Title screen shown");
    }

    /** The root of the classpath entry (folder or jar) that holds META-INF/mods.toml. */
    private static Path root(URL modsToml) throws Exception {
        URI uri = modsToml.toURI();
        // A jar URL such as "jar:file:/x/mod.jar!/META-INF/mods.toml" keeps "file:/x/mod.jar",
        // opened as a zip file system whose root is "/".
        if (uri.getScheme().equals("jar")) {
            String jar = uri.getRawSchemeSpecificPart();
            return FileSystems.newFileSystem(Path.of(URI.create(jar.substring(0, jar.indexOf("!/"))))).getPath("/");
        }
        // A folder entry: ".../classes/META-INF/mods.toml" goes two parents up to ".../classes".
        return Path.of(uri).getParent().getParent();
    }

    private void loadMod(Path root, ClassLoader loader) throws Exception {
        String toml = Files.readString(root.resolve("META-INF/mods.toml"));
        // From the first [[mods]] on; with none, indexOf gives -1 and max keeps the whole file, so
        // the first modId and version in the text win either way.
        String mod = toml.substring(Math.max(0, toml.indexOf("[[mods]]")));
        String modId = tomlValue(mod, "modId");
        Path manifestFile = root.resolve("META-INF/MANIFEST.MF");
        Manifest manifest = new Manifest();
        if (Files.exists(manifestFile)) {
            try (InputStream in = Files.newInputStream(manifestFile)) {
                manifest.read(in);
            }
        }
        String version = tomlValue(mod, "version");
        // A version starting with "${" is a placeholder, so the manifest's Implementation-Version
        // is used instead; with no manifest file that lookup gives null.
        if (version.startsWith("${")) {
            version = manifest.getMainAttributes().getValue("Implementation-Version");
        }
        LOGGER.info("Loading mod {} {} from {}", modId, version, root.toUri());

        List<String> configs = new ArrayList<>();
        // Comma-separated and trimmed: "a.mixins.json, b.mixins.json" gives two names; root files
        // ending in .mixins.json that are not listed yet are added after them, so none is loaded
        // twice.
        String attribute = manifest.getMainAttributes().getValue("MixinConfigs");
        if (attribute != null) {
            Arrays.stream(attribute.split(",")).map(String::trim).forEach(configs::add);
        }
        try (Stream<Path> files = Files.list(root)) {
            files.map(file -> file.getFileName().toString())
                .filter(name -> name.endsWith(".mixins.json") && !configs.contains(name))
                .forEach(configs::add);
        }
        for (String config : configs) {
            loadMixinConfig(root.resolve(config), loader);
        }

        // Registered before construction so the mod's constructor already finds itself in ModList.
        ModList.get().addMod(new ModContainer(modId, version));
        String modClass = findModClass(root, modId);
        LOGGER.info("Constructing {}", modClass);
        // Constructed before the two posts so the listeners it adds to the mod bus receive them;
        // that bus is shared, so with several mods each later loadMod posts both events again to
        // earlier mods' listeners too.
        Class.forName(modClass, true, loader).getConstructor().newInstance();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        FMLJavaModLoadingContext.get().getModEventBus().post(new EntityRenderersEvent.AddLayers(renderers));
    }

    private static String tomlValue(String toml, String key) {
        // Matches a line like modId="examplemod" and returns examplemod; a single-quoted or
        // unquoted value does not match and throws.
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!matcher.find()) {
            throw new IllegalStateException("mods.toml has no " + key);
        }
        return matcher.group(1);
    }

    /** Calls the plugin's onLoad and getMixins, and fails when a mixin class named by the plugin or the config is missing. */
    private void loadMixinConfig(Path file, ClassLoader loader) throws Exception {
        JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        String mixinPackage = config.get("package").getAsString();
        List<String> names = new ArrayList<>();
        IMixinConfigPlugin plugin = null;
        if (config.has("plugin")) {
            // The plugin is built and given the package before getMixins, and its names come
            // first, then the "mixins" and "client" lists in that order.
            plugin = (IMixinConfigPlugin) Class.forName(config.get("plugin").getAsString(), true, loader).getConstructor().newInstance();
            plugin.onLoad(mixinPackage);
            List<String> pluginMixins = plugin.getMixins();
            if (pluginMixins != null) {
                names.addAll(pluginMixins);
            }
        }
        for (String list : List.of("mixins", "client")) {
            if (config.has(list)) {
                config.getAsJsonArray(list).forEach(name -> names.add(name.getAsString()));
            }
        }
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            try {
                // Loaded without initialising; each missing class is collected, so one exception
                // names them all.
                addInjectors(Class.forName(mixinPackage + "." + name, false, loader), plugin);
            } catch (ClassNotFoundException e) {
                missing.add(mixinPackage + "." + name);
            }
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException(file.getFileName() + ": mixin classes not found: " + missing);
        }
        // The count includes names listed more than once.
        LOGGER.info("Mixin config {}: {} mixins found", file.getFileName(), names.size());
    }

    /**
     * Mixins are not woven here (the Mixin stand-in is annotations only). The mod posts key and mouse input made
     * outside screens from HEAD injectors on KeyboardHandler.keyPress and MouseHandler.onPress, so for those two
     * handlers only the game keeps the HEAD @Inject methods and calls them itself before the handler (see input);
     * they do not use `this`, so a plain instance of the mixin class serves.
     */
    private void addInjectors(Class<?> mixin, IMixinConfigPlugin plugin) throws Exception {
        // A class without @Mixin gives no targets; only KeyboardHandler and MouseHandler targets
        // go on, and only when the plugin, if any, agrees to apply the mixin.
        Mixin annotation = mixin.getAnnotation(Mixin.class);
        for (Class<?> target : annotation == null ? new Class<?>[0] : annotation.value()) {
            String handler = target == KeyboardHandler.class ? KEY_PRESS : target == MouseHandler.class ? MOUSE_PRESS : null;
            if (handler == null || (plugin != null && !plugin.shouldApplyMixin(target.getName(), mixin.getName()))) {
                continue;
            }
            for (Method method : mixin.getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                // Only the first @At is looked at, and it must be HEAD.
                if (inject == null || inject.at().length == 0 || !inject.at()[0].value().equals("HEAD")) {
                    continue;
                }
                for (String name : inject.method()) {
                    // No refmap: Mixin matches the name (before any descriptor) exactly.
                    if (name.split("\\(")[0].equals(handler)) {
                        method.setAccessible(true);
                        Object instance = null;
                        if (!Modifier.isStatic(method.getModifiers())) {
                            var constructor = mixin.getDeclaredConstructor();
                            constructor.setAccessible(true);
                            // Each matching instance method gets its own instance, made through
                            // the no-argument constructor.
                            instance = constructor.newInstance();
                        }
                        injectors.computeIfAbsent(handler, k -> new ArrayList<>()).add(new Injector(instance, method, inject.cancellable()));
                    } else {
                        LOGGER.warn("{}: @Inject method \"{}\" is not {}'s {}, so it never runs", mixin.getSimpleName(), name, target.getSimpleName(), handler);
                    }
                }
            }
        }
    }

    /** The class whose @Mod value is the mod id, found by reading the class files of the mod's classpath entry. */
    private static String findModClass(Path root, String modId) throws Exception {
        // Every class file under the root is read, with code, debug data and frames skipped, since
        // only class annotations are needed; the first match in walk order wins.
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    // values is a flat list of name, value pairs, so index 1 is the first
                    // element's value, here @Mod's value.
                    if (annotation.desc.equals("Lnet/minecraftforge/fml/common/Mod;") && annotation.values != null && modId.equals(annotation.values.get(1))) {
                        return node.name.replace('/', '.');
                    }
                }
            }
        }
        throw new IllegalStateException("no @Mod(\"" + modId + "\") class in " + root.toUri());
    }

    /** Client ticks 20 a second and frames about 30 a second; typed lines run in between. A throw crashes the game. */
    private void loop() {
        try {
            nextTick = System.nanoTime();
            long nextFrame = nextTick;
            while (running) {
                // Every queued task runs before a tick or frame is considered.
                for (Runnable task; (task = tasks.poll()) != null; ) {
                    task.run();
                }
                long now = System.nanoTime();
                if (now >= nextTick) {
                    minecraft.m_91398_();
                    // When far behind, nextTick is pulled to at most ten ticks back: running 1 s
                    // (20 ticks) late, after this tick nextTick is now minus 500 ms, so only about
                    // ten more ticks run back to back.
                    nextTick = Math.max(nextTick + TICK, now - 10 * TICK);
                } else if (now >= nextFrame) {
                    frame();
                    // Counted from now, not from the old nextFrame, so missed frames are dropped,
                    // not caught up.
                    nextFrame = now + FRAME;
                } else {
                    // Sleeps until the earlier of the next tick and frame, waking early when a
                    // task arrives, which then runs at once.
                    Runnable task = tasks.poll(Math.min(nextTick, nextFrame) - now, TimeUnit.NANOSECONDS);
                    if (task != null) {
                        task.run();
                    }
                }
            }
        } catch (Throwable t) {
            // Only a tick, a frame or the draw listener can land here; command exceptions stay in
            // their FutureTasks.
            crash = t;
            LOGGER.error("The game crashed", t);
        } finally {
            // In finally so that waiting callers in onGameThread and main see the game has
            // stopped.
            running = false;
        }
    }

    /** One frame: the client's render (render ticks, open screen), then every other player in view into a fresh buffer. */
    private void frame() {
        // The part of the current tick already gone: with nextTick 20 ms away, 1 - 20/50 = 0.6;
        // frames from the loop run only while a tick is still ahead, so there it stays between 0
        // and 1.
        float partialTick = Math.max(0f, 1f - (nextTick - System.nanoTime()) / (float) TICK);
        // Cleared before render so drawing holds only this frame's windows.
        drawing.clear();
        minecraft.render(partialTick);
        RecordingBufferSource frameBuffer = new RecordingBufferSource();
        ClientLevel level = minecraft.f_91073_;
        if (level != null) {
            for (AbstractClientPlayer player : level.m_6907_()) {
                // The local player is skipped; each other player in the level is drawn with the
                // renderer for its model name, a fresh PoseStack and the new buffer.
                if (player != minecraft.f_91074_) {
                    renderers.get(player.getModelName()).m_7392_(player, 0f, partialTick, new PoseStack(), frameBuffer, FULL_BRIGHT);
                }
            }
        }
        // Both are published only once the whole frame is done.
        buffer = frameBuffer;
        drawn = List.copyOf(drawing);
    }

    private String onGameThread(Callable<String> command) throws Throwable {
        FutureTask<String> task = new FutureTask<>(command);
        // The loop takes it on its next pass or wakes from its timed poll for it.
        tasks.add(task);
        while (true) {
            try {
                // Waits in one-second slices so a stopped or crashed game answers with an error
                // instead of hanging.
                return task.get(1, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                if (!running) {
                    return "error: the game is not running" + (crash == null ? "" : " (crashed: " + crash + ")");
                }
            } catch (ExecutionException e) {
                // Rethrows the command's own exception, which run turns into its "error: ..."
                // reply.
                throw e.getCause();
            }
        }
    }

    private String command(String[] words, String rest) throws Exception {
        LocalPlayer player = minecraft.f_91074_;
        if (List.of("tree", "notifications", "hover", "click", "quads").contains(words[0])) {
            // A frame first, so that what these read follows the commands before them.
            frame();
        }
        switch (words[0]) {
            case "title":
                minecraft.m_91152_(new TitleScreen());
                return screen();
            case "pause":
                minecraft.m_91152_(new PauseScreen(true));
                return screen();
            case "close":
                minecraft.m_91152_(null);
                return screen();
            case "screen":
                return screen();
            case "tree":
                // Each drawn window's describe text, joined in draw order, under the current
                // screen name.
                return screen() + "\n" + drawn.stream().map(UIComponent::describe).collect(Collectors.joining()).stripTrailing();
            case "notifications":
                return notifications();
            case "hover":
                return "hovering " + describe(aim(rest));
            case "click": {
                int button = 0;
                // A last word 0 to 7 is a button only when there are more than two words: "click
                // Play 1" clicks button 1 on "Play", while "click 1" looks for a component "1".
                if (words.length > 2 && words[words.length - 1].matches("[0-7]")) {
                    button = Integer.parseInt(words[words.length - 1]);
                    rest = rest.substring(0, rest.lastIndexOf(' ')).trim();
                }
                UIComponent target = aim(rest);
                // Press (1) then release (0), each through input so the kept injectors see both; b
                // copies button because the lambda needs an effectively final value.
                for (int action : new int[] {1, 0}) {
                    int b = button;
                    input(MOUSE_PRESS, () -> minecraft.f_91067_.m_91530_(handle, b, action, 0), handle, b, action, 0);
                }
                return "clicked " + describe(target) + "; " + screen();
            }
            case "key": {
                int key = keyCode(words[1]);
                List<String> flags = Arrays.asList(words).subList(2, words.length);
                // Bits shift 1, ctrl 2, alt 4: "key a shift alt" gives 5; the scancode is always
                // 0.
                int modifiers = (flags.contains("shift") ? 1 : 0) | (flags.contains("ctrl") ? 2 : 0) | (flags.contains("alt") ? 4 : 0);
                for (int action : new int[] {1, 0}) {
                    input(KEY_PRESS, () -> minecraft.f_91068_.m_90893_(handle, key, 0, action, modifiers), handle, key, 0, action, modifiers);
                }
                return "pressed key " + key + " (modifiers " + modifiers + "); " + screen();
            }
            case "focus":
            case "unfocus":
                minecraft.setWindowActive(words[0].equals("focus"));
                return "window " + (minecraft.m_91302_() ? "active" : "inactive");
            case "join":
                return join(words);
            case "leave":
                if (minecraft.f_91073_ == null) {
                    return "not in a world";
                }
                leave();
                return "left the world; " + screen();
            case "gone": {
                ClientLevel level = minecraft.f_91073_;
                // Removes any other player with that name; the local player is never removed, even
                // when its name matches.
                boolean removed = level != null && level.m_6907_().removeIf(p -> p != player && p.m_36316_().getName().equals(words[1]));
                return removed ? words[1] + " left view" : "no player " + words[1] + " in view";
            }
            case "quads":
                // Vertices per key of the last frame's buffer: 24 vertices report as 6 quads.
                return buffer.getVertices().isEmpty() ? "no vertices in the last frame" : buffer.getVertices().entrySet().stream()
                    .map(e -> e.getKey() + ": " + e.getValue().size() + " vertices, " + e.getValue().size() / 4 + " quads")
                    .collect(Collectors.joining("\n"));
            case "break":
            case "place":
            case "pickup": {
                if (player == null) {
                    return "not in a world";
                }
                // Forge posts these on the logical server only: in single player, with the server's player.
                if (serverPlayer == null) {
                    // A server join leaves serverPlayer null, so these three only run in a
                    // single-player world.
                    return "on a server: Forge posts no " + words[0] + " event on the client";
                }
                ResourceLocation id = new ResourceLocation(words[1]);
                if (words[0].equals("pickup")) {
                    Item item = Registry.f_122827_.get(id);
                    if (item == null) {
                        return "unknown item " + id;
                    }
                    // The count defaults to 1; a word that is not a number ends in an error reply
                    // from run.
                    int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(serverPlayer, new ItemStack(item, count)));
                    return "picked up " + count + " " + id;
                }
                Block block = Registry.f_122824_.get(id);
                if (block == null) {
                    return "unknown block " + id;
                }
                // Every break and place happens at the same fixed position.
                BlockPos pos = new BlockPos(0, 64, 0);
                MinecraftForge.EVENT_BUS.post(words[0].equals("break")
                    ? new BlockEvent.BreakEvent(serverPlayer.f_19853_, pos, block.m_49966_(), serverPlayer)
                    : new BlockEvent.EntityPlaceEvent(serverPlayer.f_19853_, pos, block.m_49966_(), serverPlayer));
                return (words[0].equals("break") ? "broke " : "placed ") + id;
            }
            default:
                return "unknown command: " + words[0];
        }
    }

    /** Runs the HEAD injectors kept for the handler (see addInjectors), then the handler unless one cancelled it. */
    private void input(String handler, Runnable original, Object... args) throws Exception {
        for (Injector injector : injectors.getOrDefault(handler, List.of())) {
            // A fresh CallbackInfo per injector, cancellable only as its @Inject says; calling
            // cancel on one that is not throws and ends the command with an error.
            CallbackInfo callback = new CallbackInfo(handler, injector.cancellable());
            // The handler's arguments with the callback appended: for a key, (handle, key, 0,
            // action, modifiers, callback).
            Object[] withCallback = Arrays.copyOf(args, args.length + 1);
            withCallback[args.length] = callback;
            try {
                injector.method().invoke(injector.mixin(), withCallback);
            } catch (InvocationTargetException e) {
                // Unwrapped so the reply shows the injector's own error or exception rather than
                // the reflection wrapper.
                if (e.getCause() instanceof Error error) {
                    throw error;
                }
                throw (Exception) e.getCause();
            }
            // A cancel skips the later injectors and the client's handler.
            if (callback.isCancelled()) {
                return;
            }
        }
        original.run();
    }

    private String screen() {
        Screen screen = minecraft.f_91080_;
        return "screen: " + (screen == null ? "none" : screen.getClass().getSimpleName());
    }

    /** Letters, digits, esc and rshift by name; anything longer that is a number is a GLFW key code. */
    private static int keyCode(String key) {
        // One letter or digit gives its upper-case character code: "a" is 65 and "7" is 55, GLFW's
        // codes for those keys.
        if (key.matches("[a-zA-Z0-9]")) {
            return Character.toUpperCase(key.charAt(0));
        }
        return switch (key) {
            case "esc" -> 256;
            case "rshift" -> 344;
            // Anything else must be a number; "f1" throws and ends in an error reply.
            default -> Integer.parseInt(key);
        };
    }

    /** The shown components of the windows drawn in the last frame, in tree order. */
    private List<UIComponent> components() {
        // Depth first, each parent before its children, windows in the order they were drawn.
        List<UIComponent> all = new ArrayList<>();
        drawn.forEach(window -> collect(window, all));
        return all;
    }

    private static void collect(UIComponent component, List<UIComponent> out) {
        out.add(component);
        component.getChildren().forEach(child -> collect(child, out));
    }

    private static String kind(UIComponent component) {
        Class<?> type = component.getClass();
        // An anonymous subclass has an empty simple name, so the walk stops at the first named
        // superclass: an anonymous UIText subclass reports "UIText".
        while (type.getSimpleName().isEmpty()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    private static String text(UIComponent component) {
        String text = component instanceof UIText t ? t.getText() : component instanceof UIWrappedText t ? t.getText() : null;
        // Drops each "§" and the character after it: "§aPlay" becomes "Play".
        return text == null ? null : text.replaceAll("§.", "");
    }

    private static String describe(UIComponent component) {
        String text = text(component);
        // For example UIText "Play", or just the kind for a component without text.
        return kind(component) + (text == null ? "" : " \"" + text + "\"");
    }

    /** Finds the target (exact text, else Kind or Kind#n counted from 1, else text containing it) and aims the pointer at it. */
    private UIComponent aim(String target) {
        // One pair of surrounding quotes is removed: "\"Sign in\"" looks for Sign in.
        String wanted = target.replaceAll("^\"(.*)\"$", "$1");
        List<UIComponent> all = components();
        UIComponent found = all.stream().filter(c -> wanted.equals(text(c))).findFirst().orElse(null);
        Matcher kind = Pattern.compile("(\\w+)(?:#(\\d+))?").matcher(wanted);
        // Tried only when no exact text matched and the whole target is a word, optionally with
        // #n: "UIText#2" is the second UIText; #0 or a number past the count finds none and falls
        // through to the contains search.
        if (found == null && kind.matches()) {
            List<UIComponent> ofKind = all.stream().filter(c -> kind(c).equals(kind.group(1))).toList();
            int n = kind.group(2) == null ? 1 : Integer.parseInt(kind.group(2));
            found = n >= 1 && n <= ofKind.size() ? ofKind.get(n - 1) : null;
        }
        if (found == null) {
            // Case-insensitive contains, first in tree order; with no match the
            // IllegalArgumentException ends in an error reply.
            found = all.stream().filter(c -> text(c) != null && text(c).toLowerCase().contains(wanted.toLowerCase())).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no component \"" + wanted + "\" in the windows drawn last frame"));
        }
        Window.aim(found);
        // No layout, so the pointer goes to the component's pixel position when it has one (else the corner).
        double x = found.getLeft() + found.getWidth() / 2;
        double y = found.getTop() + found.getHeight() / 2;
        double scale = minecraft.m_91268_().getGuiScale();
        minecraft.f_91067_.setPos(x * scale, y * scale);
        UMouse.Scaled.setX(x);
        UMouse.Scaled.setY(y);
        return found;
    }

    /** The texts of each notification the overlay (a drawn window with getActiveNotifications) shows. */
    private String notifications() throws Exception {
        List<String> lines = new ArrayList<>();
        for (Window window : drawn) {
            Method active;
            try {
                // Any drawn window whose class has this public method counts as an overlay; others
                // are skipped.
                active = window.getClass().getMethod("getActiveNotifications");
            } catch (NoSuchMethodException e) {
                continue;
            }
            for (Object notification : (List<?>) active.invoke(window)) {
                List<UIComponent> parts = new ArrayList<>();
                collect((UIComponent) notification, parts);
                // The non-empty texts of one notification's tree, joined: a title and a body give
                // "Title | Body".
                lines.add(parts.stream().map(StandInGame::text).filter(t -> t != null && !t.isEmpty()).collect(Collectors.joining(" | ")));
            }
        }
        return lines.isEmpty() ? "no notifications" : String.join("\n", lines);
    }

    private String join(String[] words) {
        // "join single" must be exactly two words; a server join needs at least four, and the
        // words between "server" and the last one form the name, so "join server My Realm
        // host:25565" names "My Realm" at "host:25565".
        boolean single = words.length == 2 && words[1].equals("single");
        if (!single && (words.length < 4 || !words[1].equals("server"))) {
            return "usage: join server NAME ADDRESS | join single";
        }
        if (minecraft.f_91073_ != null) {
            // Leaving first posts Unload for the old world before Load for the new one.
            leave();
        }
        minecraft.setLocalServer(single);
        minecraft.setCurrentServer(single ? null
            : new ServerData(String.join(" ", Arrays.asList(words).subList(2, words.length - 1)), words[words.length - 1], false));
        ClientLevel level = new ClientLevel();
        GameProfile profile = minecraft.m_91094_().m_92548_();
        LocalPlayer player = new LocalPlayer(level, profile);
        player.setPlayerInfo(new PlayerInfo(profile, GameType.SURVIVAL));
        level.m_6907_().add(player);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = player;
        // Only a single-player join gets a server-side player, which break, place and pickup need.
        serverPlayer = single ? new ServerPlayer(new ServerLevel(), profile) : null;
        minecraft.m_91152_(null);
        // Posted after the level, player and server player are set and the screen is closed, so
        // listeners find them.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(level));
        return "joined " + (single ? "a single-player world" : "server " + minecraft.m_91089_().f_105362_ + " (" + minecraft.m_91089_().f_105363_ + ")");
    }

    private void leave() {
        // Posted while the level and player are still set, so listeners can read them before they
        // are cleared.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(minecraft.f_91073_));
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
        serverPlayer = null;
        minecraft.setCurrentServer(null);
        minecraft.setLocalServer(false);
        minecraft.m_91152_(new TitleScreen());
    }

    private String player(String name, String uuid, boolean slim, Property textures) {
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return "not in a world";
        }
        // The uuid may come with or without dashes.
        GameProfile profile = new GameProfile(UUID.fromString(dashed(uuid)), name);
        if (textures != null) {
            // Without a fetched property the profile has no textures.
            profile.getProperties().put("textures", textures);
        }
        RemotePlayer player = new RemotePlayer(level, profile);
        player.setModelName(slim ? "slim" : "default");
        player.setPlayerInfo(new PlayerInfo(profile, GameType.SURVIVAL));
        level.m_6907_().add(player);
        return name + " came into view (" + (textures == null ? "no textures" : "signed textures") + ", " + player.getModelName() + " skin)";
    }

    /** The signed textures property from the session server; null when that fails. */
    private static Property textures(String uuid) {
        // The request uses the undashed uuid, whichever form was typed.
        URI uri = URI.create("https://sessionserver.mojang.com/session/minecraft/profile/" + dashed(uuid).replace("-", "") + "?unsigned=false");
        try {
            HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                .send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(5)).build(), HttpResponse.BodyHandlers.ofString());
            // A non-200 answer or one without a textures property is logged and gives null; the
            // signature is null when the answer has none.
            if (response.statusCode() == 200) {
                for (JsonElement element : JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("properties")) {
                    JsonObject property = element.getAsJsonObject();
                    if (property.get("name").getAsString().equals("textures")) {
                        return new Property("textures", property.get("value").getAsString(),
                            property.has("signature") ? property.get("signature").getAsString() : null);
                    }
                }
            }
            LOGGER.info("No textures for {}: {} {}", uuid, response.statusCode(), response.body());
        } catch (Exception e) {
            // Any failure, such as a timeout after 5 s or a body without a properties array, is
            // logged and gives null, so the player still appears without textures.
            LOGGER.info("No textures for {}: {}", uuid, e.toString());
        }
        return null;
    }

    private static String dashed(String uuid) {
        // 32 characters split 8-4-4-4-12; a string with a dash, or one that does not match, is
        // returned unchanged, and UUID.fromString then throws on a bad one.
        return uuid.contains("-") ? uuid : uuid.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
    }
}
