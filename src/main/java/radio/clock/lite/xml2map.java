/*
 * Turns XML text or a stream into nested Maps by letting a SAX parser build a tree of _xmlelement
 * nodes on a stack and then folding that tree into maps and lists. _initialize must run first to
 * set up the class globals and the parser. _parse seeds the stack with a "stub" root; each
 * start-element callback creates a node, attaches it to the current top and pushes it, and each
 * end-element callback stores the text and pops. _elementtomap then turns the root into a Map
 * keyed by top-level element names. Each _parse resets the stack, so one instance handles one
 * document at a time.
 */
package radio.clock.lite;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class xml2map extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static and shared by all instances, and filled only by the first instance that initializes.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "radio.clock.lite.xml2map");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Class globals run on every initialize call, so a new parser, an empty stack and
        // convertkeys false replace any earlier state.
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", radio.clock.lite.xml2map.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.SaxParser _parser = null;
public anywheresoftware.b4a.objects.collections.List _elementstack = null;
public boolean _convertkeys = false;
public radio.clock.lite.main _main = null;
public radio.clock.lite.mdlaux _mdlaux = null;
public radio.clock.lite.mdlalarmset _mdlalarmset = null;
public radio.clock.lite.mdlstations _mdlstations = null;
public radio.clock.lite.starter _starter = null;
public radio.clock.lite.serviceplayer _serviceplayer = null;
public radio.clock.lite.mdlmenu _mdlmenu = null;
public radio.clock.lite.httputils2service _httputils2service = null;
public String  _class_globals() throws Exception{
_parser = new anywheresoftware.b4a.objects.SaxParser();
_elementstack = new anywheresoftware.b4a.objects.collections.List();
_convertkeys = false;
return "";
}
public radio.clock.lite.xml2map._xmlelement  _createelement(String _tag) throws Exception{
radio.clock.lite.xml2map._xmlelement _e = null;
_e = new radio.clock.lite.xml2map._xmlelement();
_e.Initialize();
_e.Children.Initialize();
_e.Name = _tag;
if (true) return _e;
return null;
}
public Object  _elementtomap(radio.clock.lite.xml2map._xmlelement _el) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
radio.clock.lite.xml2map._xmlelement _child = null;
Object _childmap = null;
anywheresoftware.b4a.objects.collections.List _l = null;
// a leaf without attributes is represented by its text only
if (_el.Children.getSize()==0 && _el.Attributes.IsInitialized()==__c.False) { 
if (true) return (Object)(_el.Text);
 };
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
// Attributes is initialized only when startelement saw at least one attribute, so elements without
// attributes get no Attributes key.
if (_el.Attributes.IsInitialized()) { 
_m.Put((Object)("Attributes"),(Object)(_el.Attributes.getObject()));};
// Text is kept only for childless elements, so text around child elements is dropped; for example,
// <a x="1">hi</a> gives {Attributes:{x:1}, Text:hi}.
if (_el.Children.getSize()==0) { 
_m.Put((Object)("Text"),(Object)(_el.Text));};
{
final anywheresoftware.b4a.BA.IterableList group8 = _el.Children;
final int groupLen8 = group8.getSize()
;int index8 = 0;
;
for (; index8 < groupLen8;index8++){
_child = (radio.clock.lite.xml2map._xmlelement)(group8.Get(index8));
_childmap = _elementtomap(_child);
if (_m.ContainsKey((Object)(_child.Name))) { 
// repeated child names are collected into a list
_l = new anywheresoftware.b4a.objects.collections.List();
// Child values are only a String or a Map, so a List here was built by this loop. The second
// occurrence turns the value into a list, and later ones append: <r><i>1</i><i>2</i><i>3</i></r>
// gives {i:[1,2,3]}.
if (_m.Get((Object)(_child.Name)) instanceof java.util.List) { 
_l.setObject((java.util.List)(_m.Get((Object)(_child.Name))));
 }else {
_l.Initialize();
_l.Add(_m.Get((Object)(_child.Name)));
_m.Put((Object)(_child.Name),(Object)(_l.getObject()));
 };
_l.Add(_childmap);
 }else {
_m.Put((Object)(_child.Name),_childmap);
 };
 }
};
if (true) return (Object)(_m.getObject());
return null;
}
public radio.clock.lite.xml2map._xmlelement  _currentelement() throws Exception{
// The top of the stack is the innermost open element; the stub stays at index 0 for the whole
// parse.
if (true) return (radio.clock.lite.xml2map._xmlelement)(_elementstack.Get((int) (_elementstack.getSize()-1)));
return null;
}
public boolean  _getconvertkeys() throws Exception{
if (true) return _convertkeys;
return false;
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_parser.Initialize(ba);
return "";
}
public anywheresoftware.b4a.objects.collections.Map  _parsetext(String _text) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
byte[] _b = null;
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
// The text is encoded as UTF-8 bytes and read back as an in-memory stream, so text and file input
// share _parse.
_b = _text.getBytes("UTF8");
_in.InitializeFromBytesArray(_b,(int) (0),_b.length);
if (true) return _parse(_in);
return null;
}
public anywheresoftware.b4a.objects.collections.Map  _parse(anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in) throws Exception{
anywheresoftware.b4a.objects.collections.Map _res = null;
_elementstack.Initialize();
// root placeholder that collects the top level elements
_elementstack.Add((Object)(_createelement("stub")));
// The event prefix "parser" routes callbacks to _parser_startelement and _parser_endelement.
_parser.Parse((java.io.InputStream)(_in.getObject()),"parser");
_res = new anywheresoftware.b4a.objects.collections.Map();
// The stub's children become the result's keys. For a document without elements, the stub has no
// children or attributes, so _elementtomap returns a String and this cast throws
// ClassCastException.
_res = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_elementtomap((radio.clock.lite.xml2map._xmlelement)(_elementstack.Get((int) (0)))))));
if (true) return _res;
return null;
}
public String  _parser_endelement(String _uri,String _name,anywheresoftware.b4a.keywords.StringBuilderWrapper _text) throws Exception{
// The text is stored before popping, while the closing element is still on top.
_currentelement().Text = _text.ToString();
_elementstack.RemoveAt((int) (_elementstack.getSize()-1));
return "";
}
public String  _parser_startelement(String _uri,String _name,anywheresoftware.b4a.objects.SaxParser.AttributesWrapper _attributes) throws Exception{
radio.clock.lite.xml2map._xmlelement _e = null;
anywheresoftware.b4a.objects.collections.Map _k = null;
int _i = 0;
String _key = "";
_e = _createelement(_name);
// The map is built only for a non-empty attribute set, which keeps the IsInitialized test in
// _elementtomap meaning "has attributes".
if (_attributes.IsInitialized() && _attributes.getSize()>0) { 
_k = new anywheresoftware.b4a.objects.collections.Map();
_k.Initialize();
{
final int step6 = 1;
final int limit6 = (int) (_attributes.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_key = _attributes.GetName(_i);
if (_convertkeys) { 
// _convertkey returns the name unchanged, so this flag has no visible effect on keys.
_key = _convertkey(_key);};
_k.Put((Object)(_key),(Object)(_attributes.GetValue(_i)));
 }
};
_e.Attributes = _k;
 };
// The node is added to its parent before being pushed, so children keep document order and the
// next start element nests under it.
_currentelement().Children.Add((Object)(_e));
_elementstack.Add((Object)(_e));
return "";
}
public String  _setconvertkeys(boolean _value) throws Exception{
_convertkeys = _value;
return "";
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Returns SubNotFound for every name after recording the sender.
return BA.SubDelegator.SubNotFound;
}
    public String  _convertkey(String _key) throws Exception{
if (true) return _key;
return "";
}
public static class _xmlelement{
public boolean IsInitialized;
public String Name;
public anywheresoftware.b4a.objects.collections.List Children;
public String Text;
public anywheresoftware.b4a.objects.collections.Map Attributes;
public void Initialize() {
IsInitialized = true;
Name = "";
Children = new anywheresoftware.b4a.objects.collections.List();
Text = "";
// Attributes is created without Initialize, so IsInitialized stays false unless startelement
// replaces it with a filled map.
Attributes = new anywheresoftware.b4a.objects.collections.Map();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
