// Stand-in for Forge's Event (net.minecraftforge.eventbus.api): the base of bus events, with a cancelled flag.
package net.minecraftforge.eventbus.api;

public class Event {
    private volatile boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event can be cancelled here, whereas Forge throws UnsupportedOperationException for an
     * event not marked cancelable.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
