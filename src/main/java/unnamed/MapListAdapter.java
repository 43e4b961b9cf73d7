/*
 * Binds a list of row maps to recycled item views, each with a checkbox, icon, title and info
 * text. A row shows its checkbox only when it has a "check" entry. Clicking that box stores the
 * new state in the row and keeps the editor's map tower list in step with it. The tower is found
 * in MapDefine.example by name and is added as a clone. The editor list is matched by id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.MapEditorMenuActivity;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

public final class MapListAdapter extends BaseAdapter {
	/**
	 * Caches the four child views found once per inflated row; the holder is stored as the row
	 * view's tag.
	 */
	static final class ViewHolder {
		CheckBox checkBox;

		ImageView icon;
		TextView info;
		TextView text;
	}

	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private Context context;
	/**
	 * Each item is a Map read by key: "check" as Boolean, "image" as Bitmap, "text" and "info" as
	 * String.
	 */
	private List items;

	/**
	 * The checkbox tag holds the row, whose "text" is the tower name. Lookup in MapDefine.example
	 * is by name, but matching in the editing map is by id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			CheckBox check = (CheckBox) v;
			Map row = (Map) v.getTag();
			String towerName = (String) row.get("text");
			// The row keeps the box's state for when its view is bound again.
			row.put("check", check.isChecked());

			// The first example tower whose name matches is cloned, and the loop stops there.
			TowerDefine target = null;
			Iterator exampleIter = MapDefine.example.towers.iterator();
			while (exampleIter.hasNext()) {
				TowerDefine td = (TowerDefine) exampleIter.next();
				if (towerName.equals(td.name)) {
					target = (TowerDefine) td.clone();
					break;
				}
			}

			// pos counts the towers passed before a match, so on a match it is the index of the
			// first tower with that id, which remove(pos) uses.
			boolean isListed = false;
			int pos = 0;
			Iterator mapIter = MapEditorMenuActivity.mapDefine.towers
					.iterator();
			while (mapIter.hasNext()) {
				TowerDefine td = (TowerDefine) mapIter.next();
				if (td.id.equals(target.id)) {
					isListed = true;
					break;
				}
				pos++;
			}
			// Only a change edits the list: checking a tower that is already listed, or unchecking
			// one that is not listed, does nothing, so the same id is never added twice here.
			if (check.isChecked() && !isListed) {
				MapEditorMenuActivity.mapDefine.towers.add(target);
			}
			else if (!check.isChecked() && isListed) {
				MapEditorMenuActivity.mapDefine.towers.remove(pos);
			}
		}
	};

	public MapListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself rather than the row map, like getItemId.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup container) {
		ViewHolder viewHolder;
		// A row is inflated only when there is no recycled view; a recycled view brings its holder
		// in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.map_editor_list_icon_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.MapEditorListItemCheckBox);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.MapEditorListItemIcon);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.MapEditorListItemText);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.MapEditorListItemInfo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map data = (Map) items.get(position);
		// A row without "check" gets an INVISIBLE box, which keeps its space in the layout but
		// cannot be seen.
		if (data.get("check") != null) {
			viewHolder.checkBox.setChecked(((Boolean) data.get("check"))
					.booleanValue());
			// The tag and listener are set on every bind because a recycled box may last have
			// served another row.
			viewHolder.checkBox.setTag(data);
			viewHolder.checkBox.setOnClickListener(clickListener);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
		}
		viewHolder.icon.setImageBitmap((Bitmap) data.get("image"));
		viewHolder.text.setText((String) data.get("text"));
		if (data.get("info") != null) {
			viewHolder.info.setText((String) data.get("info"));
		} else {
			// Clearing the text matters for recycled views, which may still hold the info of an
			// earlier row.
			viewHolder.info.setText(null);
		}
		return convertView;
	}
}
