/*
 * A BaseAdapter whose getView forwards every call unchanged to getItemView. Subclasses supply that
 * method along with the count, the items and the ids.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SkinAdapterBase extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
