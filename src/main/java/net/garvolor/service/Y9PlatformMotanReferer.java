package net.garvolor.service;

import org.springframework.stereotype.Component;

import net.garvolor.rpc.org.AppManager;

/** The platform's managers the code reaches over Motan; this program implements them itself, so they are its beans. */
@Component
public class Y9PlatformMotanReferer {

    private final AppManager appManager;

    /**
     * The constructor is the only place appManager is set, so it stays fixed for the bean's life.
     */
    public Y9PlatformMotanReferer(AppManager appManager) {
        this.appManager = appManager;
    }

    public AppManager getAppManager() {
        return appManager;
    }
}
