package com.elvirix.flowfree.annoation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标记子类继承自父类的JavaBean属性的注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SOAPProperty {
	/**
	 * 该属性在子类中对应服务端属性名, 用于当服务端子类属性代码中命名
	 * 与客户端常量字段不一致的时候使用<br/>
	 */
	String fieldName() default "";
}
