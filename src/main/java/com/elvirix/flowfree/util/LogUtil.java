/*
 * Builds log tags by prefixing a class's simple name, one helper per prefix.
 */
package com.elvirix.flowfree.util;

public class LogUtil {
    
    /**
     *描述 : 生成接口调试日志的标签
    */
    public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }
    
    public static String makeTag(Class clazz){
    	return "FlowFree_" + clazz.getSimpleName();
    }

}
