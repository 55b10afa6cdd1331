// Stand-in for Forge's InputEvent (net.minecraftforge.client.event): raw key and mouse button input.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Forge also has raw-mouse, scroll and click-input subclasses; this stub keeps only mouse button
 * and key input.
 */
public class InputEvent extends Event {
    public static class MouseInputEvent extends InputEvent {
        private final int button;
        private final int action;
        private final int mods;

        public MouseInputEvent(int button, int action, int mods) {
            this.button = button;
            this.action = action;
            this.mods = mods;
        }

        public int getButton() {
            return button;
        }

        /** GLFW action: 0 release, 1 press. */
        public int getAction() {
            return action;
        }

        public int getMods() {
            return mods;
        }
    }

    public static class KeyInputEvent extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;
        private final int modifiers;

        public KeyInputEvent(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }

        /** GLFW action: 0 release, 1 press, 2 repeat. */
        public int getAction() {
            return action;
        }

        public int getModifiers() {
            return modifiers;
        }
    }
}
