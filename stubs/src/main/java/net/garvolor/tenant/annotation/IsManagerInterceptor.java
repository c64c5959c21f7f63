/*
 * Stand-in for the platform's enforcement of IsManager: before a marked handler runs, the signed-in
 * person must be a tenant manager or hold the named role of the CMS system, else the answer is 403.
 */
package net.garvolor.tenant.annotation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.util.cms.RisePermissionUtil;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class IsManagerInterceptor implements HandlerInterceptor, WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(this);
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
        throws Exception {
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        HandlerMethod method = (HandlerMethod)handler;
        IsManager check = method.getMethodAnnotation(IsManager.class);
        if (check == null) {
            check = method.getBeanType().getAnnotation(IsManager.class);
        }
        if (check == null || RisePermissionUtil.isManager()
            || !check.value().isEmpty() && RisePermissionUtil.hasRole(check.value())) {
            return true;
        }
        response.sendError(HttpServletResponse.SC_FORBIDDEN);
        return false;
    }
}
