// Stand-in for the B4A runtime: a StringBuilder as B4A code sees it.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
    private final StringBuilder sb;

    public StringBuilderWrapper(StringBuilder sb) {
        this.sb = sb;
    }

    public String ToString() {
        return sb.toString();
    }
}
