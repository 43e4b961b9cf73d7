/*
 * A real GL11 fills the arrays passed to its getters such as glGetIntegerv; here those calls
 * return null and leave the arrays as the caller made them.
 */
package org.anddev.andengine.opengl.view;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for a GL driver: a GL10 that is also a GL11, made as a java.lang.reflect.Proxy whose
 * every call does nothing and returns 0, false or null. It lets the engine's draw code run with
 * no GL context (under Robolectric).
 */
public final class NullGL {
	private NullGL() {
	}

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("equals")) {
							return proxy == args[0];
						}
						if (name.equals("hashCode")) {
							return System.identityHashCode(proxy);
						}
						if (name.equals("toString")) {
							return "NullGL";
						}
						Class<?> type = method.getReturnType();
						if (type == boolean.class) {
							return false;
						}
						if (type == int.class) {
							return 0;
						}
						if (type == float.class) {
							return 0.0F;
						}
						if (type == long.class) {
							return 0L;
						}
						if (type == double.class) {
							return 0.0;
						}
						if (type == short.class) {
							return (short) 0;
						}
						if (type == byte.class) {
							return (byte) 0;
						}
						if (type == char.class) {
							return (char) 0;
						}
						return null;
					}
				});
	}
}
