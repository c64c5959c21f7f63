/*
 * Registers DateTypeEditor so that every Date field bound from request parameters is converted by
 * that editor.
 */
package net.garvolor.plugin.springmvc;

import java.util.Date;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebBindingInitializer;

public class BindingInitializer implements WebBindingInitializer {

	@Override
	public void initBinder(WebDataBinder binder) {
		binder.registerCustomEditor(Date.class, new DateTypeEditor());
	}

}
