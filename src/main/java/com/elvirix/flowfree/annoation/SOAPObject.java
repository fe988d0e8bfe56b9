package com.elvirix.flowfree.annoation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标记需要通过SOAP访问的JavaBean的注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SOAPObject {
	/**
	 * 该JavaBean对应服务端JavaBean的包名+类名<br/>
	 * 例如 ：com.elvirix.flowfree.po.UserInfo<br/>
	 */
	String typeId() default "";

	/**
	 * 该bean调用服务端方法时的method命名空间
	 */
	String methodNameSpace() default "";
	
	/**
	 * 该bean调用服务端时添加到请求流中的方法名称
	 */
	String methodName() default "";
}
