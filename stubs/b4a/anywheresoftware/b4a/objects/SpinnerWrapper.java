// Stand-in for the B4A runtime: a Spinner of strings that raises [name]_itemclick(position, value) when the
// user picks an item (not when the code selects one).
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
    private ArrayAdapter<String> adapter;
    private int selected;

    @Override
    public void innerInitialize(BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        adapter = new ArrayAdapter<>(getObject().getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        getObject().setAdapter(adapter);
        getObject().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == selected) return;
                selected = position;
                ba.raiseEvent(SpinnerWrapper.this, eventName + "_itemclick", position, adapter.getItem(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void Clear() {
        adapter.clear();
        selected = 0;
    }

    public void Add(String item) {
        adapter.add(item);
    }

    public int getSelectedIndex() {
        return getObject().getSelectedItemPosition();
    }

    public void setSelectedIndex(int index) {
        selected = index;
        getObject().setSelection(index);
    }
}
