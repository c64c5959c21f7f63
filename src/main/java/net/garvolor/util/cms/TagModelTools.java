package net.garvolor.util.cms;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.ObjectWrapper;

/** Helpers of the template directives: the wrapper that makes their values readable in a template. */
public class TagModelTools {

    /**
     * Shared by every directive. The version fixes the wrapping rules that templates see.
     */
    public static final ObjectWrapper objectWrapper =
        new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_31).build();
}
