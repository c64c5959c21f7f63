package net.garvolor.config;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

import net.garvolor.plugin.springmvc.BindingInitializer;

/** Registers 005's BindingInitializer for every controller, so form dates bind through DateTypeEditor. */
@ControllerAdvice
public class BindingInitializerConfig {

    /**
     * One initializer is built here and shared by every request; Spring does not create it.
     */
    private final BindingInitializer initializer = new BindingInitializer();

    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // Runs for each controller's binder.
        initializer.initBinder(binder);
    }
}
