/*
 * Boots the client mod and holds the player's own user record for the rest of the client.
 * initialize sets up key bindings, dev tooling, authentication or the cracked flag, event
 * propagation, notifications, the wardrobe cache, screen extensions and a bundled font, then
 * registers handlers on the shared event bus. The connection, session, cosmetic, user-cache and
 * statistics managers start only when an AuthEvent arrives. selfUser throws until setSelfUser has
 * run, and wallet updates and replacements keep that user's wallet current.
 */
package gg.fenredex.mod.client

import dev.deftu.eventbus.EventBus
import dev.deftu.eventbus.bus
import dev.deftu.eventbus.invokers.LMFInvoker
import dev.deftu.eventbus.on
import gg.essential.universal.UDesktop
import gg.essential.universal.UKeyboard
import gg.essential.universal.UMinecraft
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.connection.LocalConnectionManager
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.dev.MantleDev
import gg.fenredex.mod.client.events.AuthEvent
import gg.fenredex.mod.client.events.KeyboardAction
import gg.fenredex.mod.client.events.KeyboardInputEvent
import gg.fenredex.mod.client.events.UserWalletUpdateEvent
import gg.fenredex.mod.client.events.impl.EventPropagator
import gg.fenredex.mod.client.gui.CustomFontProvider
import gg.fenredex.mod.client.gui.extensions.ScreenWindowExtension
import gg.fenredex.mod.client.keybindings.KeyBindManager
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.client.sse.ServerSessionManager
import gg.fenredex.mod.client.statistics.StatisticsManager
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.user.UserEntity
import gg.fenredex.mod.client.user.WardrobeCacheManager
import gg.fenredex.mod.client.utils.GameModeEntity
import gg.fenredex.mod.client.utils.MinecraftUtils
import gg.fenredex.mod.utils.TesterEnvironment
import net.minecraft.client.gui.screens.PauseScreen
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

object Mantle {

    @JvmStatic
    val logger: Logger = LogManager.getLogger()
    @JvmStatic
    val eventBus: EventBus = bus {
        invoker = LMFInvoker()
        threadSafety = true
    }
    /**
     * Written only in initialize, when the profile UUID is not version 4, and read-only from
     * outside.
     */
    var isCrackedUser = false
        private set

    // this entity holds the self UserEntity, or null if unset
    private var selfUserEntity: UserEntity? = null

    // The entity that represents the user's player.
    val selfUser: UserEntity
        get() = selfUserEntity ?: throw UninitializedPropertyAccessException("lateinit property selfUser has not been initialized")

    /**
     * Assigned only inside initialize, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var bahnschriftFontProvider: CustomFontProvider
        private set

    fun initialize() {
        logger.info("Initializing Mantle...")

        TesterEnvironment.runIfTester { TesterEnvironment }

        KeyBindManager.initialize()

        MantleDev.maybeSetupDev()

        val profileUuid = MinecraftUtils.profileId
        // Only a version-4 (random) UUID begins authentication here; any other version, such as a
        // version-3 name-based one, marks the user cracked and starts no authentication.
        if (profileUuid.version() == 4) {
            AuthenticationManager.beginAuthentication()
        } else {
            this.isCrackedUser = true
        }

        EventPropagator.initialize()

        NotificationManager.initialize()

        // Waits for sign-in by itself before it fetches the wardrobe.
        WardrobeCacheManager.initialize()

        ScreenWindowExtension.initialize()

        bahnschriftFontProvider = CustomFontProvider("/assets/mantle/fonts/BAHNSCHRIFT 1.TTF")
        bahnschriftFontProvider.preInitialize()

        // Runs for every AuthEvent the bus delivers, so these initializers are called again on any
        // repeated event.
        eventBus.on<AuthEvent> {
            LocalConnectionManager.initialize()
            ServerSessionManager.initialize()
            CosmeticRegistry.initialize()
            UserCacheManager.initialize()
            StatisticsManager.initialize()
        }

        // Needs a self user already set: if the wallet event arrives first, selfUser throws inside
        // the handler.
        eventBus.on<UserWalletUpdateEvent> { selfUser.wallet = wallet }

        // Ctrl+Shift+M on the pause menu copies debug info to the clipboard
        eventBus.on<KeyboardInputEvent> {
            // Matching on RELEASE makes one key press trigger the copy once, even if the key is
            // held down.
            if (action == KeyboardAction.RELEASE
                && MinecraftUtils.isInScreen()
                && MinecraftUtils.instance.f_91080_ is PauseScreen
                && code == UKeyboard.KEY_M
                && modifiers.ctrl
                && modifiers.shift
            ) {
                val infoToCopy = buildString {
                    // Local helper so every yes/no field is written as backticked YES or NO in the
                    // copied text.
                    fun Boolean.toText() = if (this) "`YES`" else "`NO`"

                    appendLine("## Account")
                    appendLine("**Username:** ${UMinecraft.getMinecraft().m_91094_().m_92546_()}")
                    val gameProfile = UMinecraft.getMinecraft().m_91094_().m_92548_()
                    appendLine("**UUID:** ${gameProfile.id}")
                    appendLine("**Mod Authenticated:** ${AuthenticationManager.isAuthenticated().toText()}")
                    appendLine("**App Connected:** ${LocalConnectionManager.isConnected().toText()}")
                    appendLine("**Cracked Status:** ${isCrackedUser.toText()}")

                    appendLine("## Instance")
                    appendLine("**Version:** ${MinecraftUtils.gameVersion}")
                    appendLine("**Server IP:** ${StatisticsManager.collector.currentServerName}")
                    appendLine("**Mod Version:** ${MantleConstants.VERSION}")

                    appendLine("## Session")
                    appendLine("**Gamemode:** ${MinecraftUtils.gameMode.humanReadableName}")
                    // A player counts only if it implements GameModeEntity and reports creative;
                    // any other player is treated as not creative.
                    appendLine("**Is with Creative Players:** ${MinecraftUtils.otherPlayers.any { it is GameModeEntity && it.`mantle$isCreative`() }.toText()}")
                }

                UDesktop.setClipboardString(infoToCopy)
                NotificationManager.push(
                    Notification(
                        "Debug Info Copied",
                        "Copied debug info to your clipboard!",
                        10 * 1000
                    )
                )
            }
        }
    }

    fun setSelfUser(userEntity: UserEntity) {
        // The old wallet must be read before the entity is replaced, because selfUser afterwards
        // returns the new entity; on the first call there is no old user, so oldWallet is null.
        val oldWallet = if (hasSelfUser()) selfUser.wallet else null
        this.selfUserEntity = userEntity
        // Example: old user has wallet W and the new one has null, so W is copied over; a new user
        // with its own wallet keeps it.
        if (userEntity.wallet == null && oldWallet != null) {
            // if the self entity hasn't had a wallet set, carry over the old wallet
            selfUser.wallet = oldWallet
        }
    }

    /**
     * Once setSelfUser has run this stays true, since nothing here sets selfUserEntity back to
     * null.
     */
    fun hasSelfUser(): Boolean {
        return this.selfUserEntity != null
    }
}
