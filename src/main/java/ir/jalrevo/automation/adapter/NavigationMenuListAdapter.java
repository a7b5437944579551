/*
 * Feeds an expandable navigation menu: group rows come from a list of string maps, and child rows
 * come from a map keyed by each group's "text" value. Every lookup of a group's children goes
 * through that text, so two groups with the same title share one child list, and changing a
 * group's "text" separates it from its children. getGroupView draws the title, the icon, an
 * expand/collapse button and a separator, and it passes button clicks to the activity's
 * expandMenuGroup and collapseMenuGroup. getChildView indents each child by its "pIndex" depth.
 * setSelected, clearChildList and addChild change the shared collections in place.
 */
package ir.jalrevo.automation.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.utility.Utilities;
import ir.jalrevo.automation.view.activity.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationMenuListAdapter extends BaseExpandableListAdapter {
  public LayoutInflater minflater;
  Context context;
  Main activity;

  /**
   * Each header map is read for "text", "image" (a drawable id as decimal text) and "selected".
   */
  private List<HashMap<String, String>> _listDataHeader; // header titles
  // child data in format of header title, child title
  private HashMap<String, List<HashMap<String, String>>> _listDataChild;

  /**
   * Constructor
   *
   * @param context
   * @param activity
   * @param listDataHeader
   * @param listChildData
   */
  public NavigationMenuListAdapter(Context context, Main activity,
                                   List<HashMap<String, String>> listDataHeader,
                                   HashMap<String, List<HashMap<String, String>>> listChildData) {
    // Keeps the caller's collections by reference, so clearChildList, addChild and setSelected
    // change the caller's data as well.
    this.context = context;
    this.activity = activity;
    this._listDataHeader = listDataHeader;
    this._listDataChild = listChildData;
  }

  /**
   * Set current inflater and activity
   *
   * @param mInflater
   * @param act
   */
  public void setInflater(LayoutInflater mInflater, Main act) {
    // Replaces the activity used for text colours, dp conversion and the expand/collapse
    // callbacks.
    this.minflater = mInflater;
    this.activity = act;
  }

  @Override
  public Object getChild(int groupPosition, int childPosititon) {
    // Goes from the header at groupPosition to its "text", then to that text's child list, then to
    // the child. A group with no stored list throws NullPointerException here, while
    // getChildrenCount reports 0 for it.
    return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("text"))
            .get(childPosititon);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // The ids are plain positions, which matches hasStableIds returning false.
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition,
                           boolean isLastChild, View convertView, ViewGroup parent) {

    // The cast relies on every stored child being a HashMap of strings.
    HashMap<String, String> childHashMap = (HashMap<String, String>) getChild(
            groupPosition, childPosition);
    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) this.context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // With a null root, the layout's own root layout attributes are not turned into layout
      // params.
      convertView = infalInflater
              .inflate(R.layout.nav_menu_list_child_item, null);
    }

    TextView txtChildListItemTitle = convertView
            .findViewById(R.id.txt_menuChildItem_title);
    // The colour and alpha are set again on every bind because rows are recycled.
    txtChildListItemTitle.setTextColor(ContextCompat.getColor(activity, R.color.textBlack));

    ImageView iconChild = convertView.findViewById(R.id.img_menuChild_icon);
    iconChild.setAlpha(0.6f);

    txtChildListItemTitle.setText(childHashMap.get("text"));
    Glide.with(context)
            .load(R.drawable.ic_folder_black_24dp)
            .apply(RequestOptions.overrideOf(Utilities.ImageUtil.dptoPx(activity, 20), Utilities.ImageUtil.dptoPx(activity, 20)))
            .into(iconChild);

    View view_bottom_line = convertView.findViewById(R.id.view_menuChildItem_separator);
    // Every child needs a numeric "pIndex". A nested child (pIndex 2) gets a right margin of 32dp
    // + 16dp × 2 = 64dp and no separator.
    int pIndex = Integer.valueOf(childHashMap.get("pIndex"));
    if (pIndex > 0) {
      view_bottom_line.setVisibility(View.INVISIBLE);
      // Fresh 32dp-square params replace the icon's layout params on each bind, so a recycled row
      // never keeps the margin of its previous child.
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
              Utilities.ImageUtil.dptoPx(activity, 32), Utilities.ImageUtil.dptoPx(activity, 32));
      lp.setMargins(0, 0, (Utilities.ImageUtil.dptoPx(activity, 32) + (Utilities.ImageUtil.dptoPx(activity, 16) * pIndex)), 0);
      iconChild.setLayoutParams(lp);
    } else {
      // pIndex 0 or below takes this branch: a plain 32dp right margin with the separator shown.
      view_bottom_line.setVisibility(View.VISIBLE);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
              Utilities.ImageUtil.dptoPx(activity, 32), Utilities.ImageUtil.dptoPx(activity, 32));
      lp.setMargins(0, 0, Utilities.ImageUtil.dptoPx(activity, 32), 0);
      iconChild.setLayoutParams(lp);
    }

    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Returns 0 when the group's text has no child list.
    return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("text")) == null ? 0 :
            this._listDataChild.get(this._listDataHeader.get(groupPosition).get("text")).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return this._listDataHeader.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return this._listDataHeader.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public void onGroupCollapsed(int groupPosition) {
    super.onGroupCollapsed(groupPosition);

  }

  @Override
  public void onGroupExpanded(int groupPosition) {
    super.onGroupExpanded(groupPosition);

  }

  @Override
  public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
    final HashMap<String, String> selectedItem = this._listDataHeader.get(groupPosition);

    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) this.context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = infalInflater
              .inflate(R.layout.nav_menu_list_item, null);
    }

    TextView txtListGroupItemTitle = convertView
            .findViewById(R.id.txt_menuItem_title);
    txtListGroupItemTitle.setTextColor(ContextCompat.getColor(activity, R.color.textBlack));

    ImageView iconParent = convertView.findViewById(R.id.img_menu_icon);
    iconParent.setAlpha(0.6f);

    View view_bottom_line = convertView.findViewById(R.id.view_menu_separator);

    String titleText = selectedItem.get("text");
    txtListGroupItemTitle.setText(titleText);

    Glide.with(context)
            .load(Integer.valueOf(selectedItem.get("image")))
            .apply(RequestOptions.overrideOf(Utilities.ImageUtil.dptoPx(activity, 20), Utilities.ImageUtil.dptoPx(activity, 20)))
            .into(iconParent);

    // Children are found by the group's "text", the same key that addChild and clearChildList use.
    List<HashMap<String, String>> childs = this._listDataChild.get(this._listDataHeader.get(groupPosition).get("text"));
    final ImageView expandCollapse = convertView.findViewById(R.id.img_menuItem_expandCollapse);
    boolean hasChild;
    // A group counts as having children only if its list exists and is non-empty. Otherwise the
    // button is hidden with GONE, so it takes no space.
    if (childs == null || childs.size() <= 0) {
      hasChild = false;
    } else {
      hasChild = true;
    }
    if (hasChild) {
      // The add icon marks a collapsed group and the remove icon marks an expanded one.
      if (!isExpanded)
        expandCollapse.setImageResource(R.drawable.ic_add_black_24dp);
      else
        expandCollapse.setImageResource(R.drawable.ic_remove_black_24dp);
      expandCollapse.setVisibility(View.VISIBLE);
    } else {
      expandCollapse.setVisibility(View.GONE);
    }

    // A new listener is attached on every bind. It captures isExpanded as it was when this row was
    // drawn, and the activity does the actual expanding or collapsing.
    expandCollapse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isExpanded) {
          activity.collapseMenuGroup(groupPosition);
          expandCollapse.setImageResource(R.drawable.ic_remove_black_24dp);
        } else {
          activity.expandMenuGroup(groupPosition);
          expandCollapse.setImageResource(R.drawable.ic_add_black_24dp);
        }
      }
    });


    // The separator depends on exact title text. The first title shows it unless that group is
    // expanded with children, the second title always shows it, and every other group hides it.
    if (titleText.equals("ارسال شده")) {
      if (hasChild && isExpanded)
        view_bottom_line.setVisibility(View.GONE);
      else
        view_bottom_line.setVisibility(View.VISIBLE);
    } else if (titleText.equals("بایگانی سازمانی")) {
      view_bottom_line.setVisibility(View.VISIBLE);
    } else {
      view_bottom_line.setVisibility(View.GONE);
    }

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    // Positions serve as ids, so ids change whenever the data changes.
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Uses the same rule as the collapsed menu: the chosen header is set to "true" and every other
   * header to "false", then the list redraws.
   */
  public void setSelected(int position) {
    this._listDataHeader.get(position).put("selected", "true");
    for (int i = 0 ; i < this._listDataHeader.size(); i++) {
      HashMap<String, String> itemTemp = this._listDataHeader.get(i);
      if(i != position)
        itemTemp.put("selected", "false");
    }
    notifyDataSetChanged();
  }

  /**
   * Get data of listview header
   *
   * @return
   */
  public List<HashMap<String, String>> get_listDataHeader() {
    return _listDataHeader;
  }

  /**
   * Fill _listDataHeader
   *
   */
  public void set_listDataHeader(List<HashMap<String, String>> _listDataHeader) {
    // Swaps the header list without notifying, so the caller must call notifyDataSetChanged to
    // redraw.
    this._listDataHeader = _listDataHeader;
  }

  /**
   * Get data of listview child
   *
   */
  public HashMap<String, List<HashMap<String, String>>> get_listDataChild() {
    return _listDataChild;
  }

  /**
   * Fill _listDataChild
   *
   */
  public void set_listDataChild(HashMap<String, List<HashMap<String, String>>> _listDataChild) {
    // Children are still looked up by header text, so the new map's keys must match the headers'
    // "text" values.
    this._listDataChild = _listDataChild;
  }

  /**
   * Clear all item of child group by group text
   *
   * @param groupText
   */
  public void clearChildList(String groupText) {
    // Removes the group's whole child list. After the next redraw, getChildrenCount returns 0 and
    // the expand button is hidden.
    this._listDataChild.remove(groupText);
  }

  /**
   * Add child item to list
   *
   * @param groupText
   * @param child
   */
  public void addChild(String groupText, HashMap<String, String> child) {
    // Appends to the group's existing list if there is one. Otherwise it creates a one-item list
    // under groupText and notifies.
    List<HashMap<String, String>> childList = this._listDataChild.get(groupText);
    if (childList != null) {
      childList.add(child);
    } else {
      List<HashMap<String, String>> newChildList = new ArrayList<>();
      newChildList.add(child);
      this._listDataChild.put(groupText, newChildList);
      notifyDataSetChanged();
    }
  }

}
