// Stand-in for the B4A runtime's Reflection library: calls a method of Target by name.
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
    public Object Target;

    private static Class<?> typeOf(String type) throws ClassNotFoundException {
        switch (type) {
            case "java.lang.int": return int.class;
            case "java.lang.boolean": return boolean.class;
            case "java.lang.float": return float.class;
            case "java.lang.long": return long.class;
            default: return Class.forName(type);
        }
    }

    private static Object valueOf(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == long.class) return Long.parseLong(value);
        return value;
    }

    /** Calls Target's method with one argument, given as text and converted to type. */
    public Object RunMethod2(String method, String arg, String type) throws Exception {
        Class<?> t = typeOf(type);
        return Target.getClass().getMethod(method, t).invoke(Target, valueOf(t, arg));
    }
}
