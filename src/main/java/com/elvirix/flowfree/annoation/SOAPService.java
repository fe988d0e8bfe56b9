package com.elvirix.flowfree.annoation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于与SOAP服务器端交互的注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SOAPService {

	/**
	 * 访问WSDL路径,	可不修改
	 */
	String wsdl() default "";

	/**
	 * 命名空间，可不修改
	 */
	String namespace() default "";

}
