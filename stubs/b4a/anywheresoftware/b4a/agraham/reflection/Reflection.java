// Stand-in for the B4A runtime's Reflection library: calls a method of Target by name.
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
    public Object Target;

    /** Calls Target's method with one argument, given as text, of type "java.lang.int" or a class name. */
    public Object RunMethod2(String method, String arg, String type) throws Exception {
        // Only java.lang.int becomes a primitive here, unlike the Reflection library, which also
        // takes the other primitive names.
        boolean isInt = type.equals("java.lang.int");
        return Target.getClass().getMethod(method, isInt ? int.class : Class.forName(type))
                .invoke(Target, isInt ? (Object) Integer.parseInt(arg) : arg);
    }
}
