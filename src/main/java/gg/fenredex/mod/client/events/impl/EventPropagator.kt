/*
 * Forwards Forge client, screen, input and world events onto Mantle.eventBus as the mod's own
 * event types. initialize adds one Forge listener per handler. Each handler reads its Forge event,
 * builds the matching Mantle event and posts it at once, keeping no state between calls. Tick
 * handlers pass on only one phase, block and pickup handlers pass on only the local player's
 * events, and only the screen mouse-click handler copies a Mantle cancellation back to Forge.
 * initialize must run before any of these events can reach Mantle.
 */
package gg.fenredex.mod.client.events.impl

import gg.essential.universal.UMatrixStack
import gg.essential.universal.UMouse
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.BlockBrokenEvent
import gg.fenredex.mod.client.events.BlockPlacedEvent
import gg.fenredex.mod.client.events.ClientTickEvent
import gg.fenredex.mod.client.events.ItemPickupEvent
import gg.fenredex.mod.client.events.KeyboardAction
import gg.fenredex.mod.client.events.KeyboardInputEvent
import gg.fenredex.mod.client.events.KeyboardModifiers
import gg.fenredex.mod.client.events.MouseAction
import gg.fenredex.mod.client.events.MouseInputEvent
import gg.fenredex.mod.client.events.PlayerRenderEvent
import gg.fenredex.mod.client.events.RenderTickEvent
import gg.fenredex.mod.client.events.ScreenInitEvent
import gg.fenredex.mod.client.events.WorldJoinEvent
import gg.fenredex.mod.client.events.WorldLeaveEvent
import gg.fenredex.mod.client.utils.MinecraftUtils
import gg.fenredex.mod.utils.getStackAmount
import net.minecraft.world.entity.Entity
import net.minecraftforge.client.event.GuiScreenEvent
import net.minecraftforge.client.event.InputEvent
import net.minecraftforge.client.event.RenderPlayerEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.entity.player.PlayerEvent
import net.minecraftforge.event.world.BlockEvent
import net.minecraftforge.event.world.WorldEvent
import net.minecraftforge.eventbus.api.SubscribeEvent

object EventPropagator {

    /**
     * onMouseInput is not registered: mouse input outside screens comes from Mixin_MouseInputEvent,
     * as key input outside screens comes from Mixin_KeyboardInputEvent.
     */
    fun initialize() {
        // Forge picks the event type each listener receives from the parameter type of the
        // referenced function. Each call adds a new listener, so calling initialize twice would
        // post every Mantle event twice.
        MinecraftForge.EVENT_BUS.addListener(::onTick)
        MinecraftForge.EVENT_BUS.addListener(::onRenderTick)
        MinecraftForge.EVENT_BUS.addListener(::onJoin)
        MinecraftForge.EVENT_BUS.addListener(::onLeave)
        MinecraftForge.EVENT_BUS.addListener(::onScreenInit)
        MinecraftForge.EVENT_BUS.addListener(::onPlayerRender)

        MinecraftForge.EVENT_BUS.addListener(::onScreenMouseClick)
        MinecraftForge.EVENT_BUS.addListener(::onScreenMouseRelease)
        MinecraftForge.EVENT_BUS.addListener(::onScreenKeyPress)
        MinecraftForge.EVENT_BUS.addListener(::onScreenKeyRelease)

        MinecraftForge.EVENT_BUS.addListener(::onBlockBreak)
        MinecraftForge.EVENT_BUS.addListener(::onBlockPlace)
        MinecraftForge.EVENT_BUS.addListener(::onItemPickup)
    }

    fun onRenderTick(event: TickEvent.RenderTickEvent) {
        // Posted after the frame, so the overlays draw on top of it.
        if (event.phase == TickEvent.Phase.END) {
            // A new UMatrixStack is built every frame instead of reusing any stack Forge used, so
            // listeners start from its default transform.
            Mantle.eventBus.post(RenderTickEvent(UMatrixStack()))
        }
    }

    fun onPlayerRender(event: RenderPlayerEvent.Pre) {
        // Pre fires before the player model is drawn; only the player is passed on, not Forge's
        // render state.
        Mantle.eventBus.post(PlayerRenderEvent(event.player))
    }

    // Block and item events count only for the local player. Forge posts them on the logical
    // server with the server's own copy of that player, so they are compared by uuid.
    private fun isLocalPlayer(entity: Entity?) = entity?.m_142081_() == MinecraftUtils.instance.f_91074_?.m_142081_()

    fun onBlockBreak(event: BlockEvent.BreakEvent) {
        if (isLocalPlayer(event.player)) {
            // Only the block state comes from Forge; the second argument is always 0 here.
            Mantle.eventBus.post(BlockBrokenEvent(event.state, 0))
        }
    }

    fun onBlockPlace(event: BlockEvent.EntityPlaceEvent) {
        if (isLocalPlayer(event.entity)) {
            // m_60734_ is called on the placed state and its result is posted, again with 0 as the
            // second argument.
            Mantle.eventBus.post(BlockPlacedEvent(event.placedBlock.m_60734_(), 0))
        }
    }

    fun onItemPickup(event: PlayerEvent.ItemPickupEvent) {
        if (isLocalPlayer(event.player)) {
            // The picked-up stack is passed along with the amount getStackAmount reads from that
            // same stack.
            Mantle.eventBus.post(ItemPickupEvent(event.stack, event.stack.getStackAmount()))
        }
    }

    @SubscribeEvent
    fun onTick(event: TickEvent.ClientTickEvent) {
        // Forge posts ClientTickEvent at both START and END of each tick; keeping only START gives
        // Mantle one ClientTickEvent per tick, before the tick's work runs.
        if (event.phase == TickEvent.Phase.START) {
            Mantle.eventBus.post(ClientTickEvent())
        }
    }

    fun onJoin(event: WorldEvent.Load) {
        // There is no side or player check here, unlike the block handlers, so every Forge world
        // load becomes a WorldJoinEvent.
        Mantle.eventBus.post(WorldJoinEvent())
    }

    fun onLeave(event: WorldEvent.Unload) {
        Mantle.eventBus.post(WorldLeaveEvent())
    }

    fun onScreenInit(event: GuiScreenEvent.InitGuiEvent.Post) {
        // Post fires after the screen's init has run, so listeners see the screen with its widgets
        // already added.
        Mantle.eventBus.post(ScreenInitEvent(event.gui))
    }

    fun onMouseInput(event: InputEvent.MouseInputEvent) {
        val mouseButton: Int = event.button
        if (mouseButton == -1) {
            return
        }
        // Action 0 becomes PRESS and any other value becomes RELEASE. The position is read from
        // UMouse.Scaled rather than from the Forge event, and the screen is null.
        val mouseAction: MouseAction = if (event.action == 0) MouseAction.PRESS else MouseAction.RELEASE
        Mantle.eventBus.post(MouseInputEvent(null, mouseButton, mouseAction, UMouse.Scaled.x, UMouse.Scaled.y))
    }

    fun onScreenMouseClick(event: GuiScreenEvent.MouseClickedEvent.Pre) {
        // The same object is posted and then read. A Mantle listener that sets isCancelled during
        // post therefore cancels the Forge Pre event, and the screen does not handle the click.
        val mantleEvent = MouseInputEvent(event.gui, event.button, MouseAction.PRESS, event.mouseX, event.mouseY)
        Mantle.eventBus.post(mantleEvent)
        if (mantleEvent.isCancelled) {
            event.isCanceled = true
        }
    }

    fun onScreenMouseRelease(event: GuiScreenEvent.MouseReleasedEvent.Pre) {
        // isCancelled on this event is never read back, so a Mantle listener cannot stop a
        // release.
        Mantle.eventBus.post(MouseInputEvent(event.gui, event.button, MouseAction.RELEASE, event.mouseX, event.mouseY))
    }

    /**
     * Post fires after the screen has handled the key, so this handler only reports the key and
     * cannot stop it.
     */
    fun onScreenKeyPress(event: GuiScreenEvent.KeyboardKeyPressedEvent.Post) {
        // Modifier bits follow GLFW: 1 is shift, 2 is control and 4 is alt. For example, modifiers
        // 3 gives shift and ctrl true and alt false; all other bits are ignored.
        val shift = (event.modifiers and 1) != 0
        val ctrl = (event.modifiers and 2) != 0
        val alt = (event.modifiers and 4) != 0
        Mantle.eventBus.post(KeyboardInputEvent(event.keyCode, KeyboardAction.PRESS, KeyboardModifiers(shift, ctrl, alt)))
    }

    fun onScreenKeyRelease(event: GuiScreenEvent.KeyboardKeyReleasedEvent.Post) {
        // This decodes modifiers exactly as onScreenKeyPress does, so the two stay in step only if
        // they are edited together.
        val shift = (event.modifiers and 1) != 0
        val ctrl = (event.modifiers and 2) != 0
        val alt = (event.modifiers and 4) != 0
        Mantle.eventBus.post(KeyboardInputEvent(event.keyCode, KeyboardAction.RELEASE, KeyboardModifiers(shift, ctrl, alt)))
    }
}
