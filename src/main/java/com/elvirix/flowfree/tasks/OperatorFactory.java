/*
 * Creates plug-in objects by reflection from class names that Utils returns. createOperator reads
 * the name from getOperatorName and calls that class's public constructor that takes a Context.
 * createGiveOrAskForParam looks a name up by type instead. Any failure is printed and the method
 * returns null, so callers must check the result; failures include an unknown class, a missing
 * constructor, a constructor that throws, or a class that does not implement the expected
 * interface.
 */
package com.elvirix.flowfree.tasks;

import android.content.Context;

import com.elvirix.flowfree.interfaces.IGiveOrAskForParam;
import com.elvirix.flowfree.interfaces.IOperators;
import com.elvirix.flowfree.util.Utils;

import java.lang.reflect.Constructor;

public class OperatorFactory {
	public static IOperators createOperator(Context context) {
		Utils utils = Utils.getInstance(context);
		String operatorName = utils.getOperatorName();
		IOperators operators = null;
		try {
			Class<?> clazz = Class.forName(operatorName);
			Constructor<?> constructor = clazz.getConstructor(Context.class);
			operators = (IOperators) constructor.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operators;
	}

	/**
	 * Works like createOperator, but the class is chosen by type and needs a public no-argument
	 * constructor.
	 */
	public static IGiveOrAskForParam createGiveOrAskForParam(Context context,
			int type) {
		Utils utils = Utils.getInstance(context);
		String className = utils.getGiveOrAskForType(type);
		IGiveOrAskForParam giveOrAsk = null;
		try {
			Class<?> clazz = Class.forName(className);
			Constructor<?> constructor = clazz.getConstructor();
			giveOrAsk = (IGiveOrAskForParam) constructor.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return giveOrAsk;
	}
}
