package com.dorralin.grapecollege.common.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description:用于标记需要登录才能进行操作的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Login {
    /**
     * 用户未登录的时候反馈样式
     */
    NoLoginStyle noLoginStyle() default NoLoginStyle.GO_LOGIN_VIEW;
}
