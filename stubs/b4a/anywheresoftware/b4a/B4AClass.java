// Stand-in for the B4A runtime: a class module, whose subs run on its own BA.
package anywheresoftware.b4a;

public interface B4AClass {
    abstract class ImplB4AClass implements B4AClass {
        protected BA ba;
    }
}
