/*
 * Adapts a List to a ListView. getView builds a row only when no recycled convertView is given,
 * using the subclass's createView plus the onViewCreated hook, and stores a ViewHolder as the
 * row's tag. Every call then binds the item at that position through bindView. ViewHolder caches
 * child views by id, so each one is searched for once per row. setItems swaps the list and
 * triggers a redraw.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseListAdapter<E> extends BaseAdapter {
    private LayoutInflater inflater;
    private List<E> items;

    public BaseListAdapter(List<E> items) {
        this.items = items;
    }
    
    @Override public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public E getItem(int position) {
        return items.get(position);
    }

    public final View inflate(int layoutId, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // The inflater is created lazily from the first parent's context and then reused.
        // Inflating with no root leaves attaching the row to the list view.
        return inflater.inflate(layoutId, null);
    }
    
    public void onViewCreated(int position, View view, ViewHolder holder) {
    }

    public abstract View createView(int position, ViewGroup parent);

    public abstract void bindView(int position, ViewHolder holder, E item);

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // This relies on every row having been made by the else branch, which stores the
            // holder as the view's tag.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            View v = createView(position, parent);
            holder.setRootView(v);
            v.setTag(holder);
            onViewCreated(position, v, holder);
        }

        E item = getItem(position);
        bindView(position, holder, item);
        
        // This is set after bindView, so during bindView getCurrentItem still returns the item the
        // recycled row showed before, or null for a new row.
        holder.currentItem = item;
        
        return holder.getRootView();
    }

    public List<E> getItems() {
        return items;
    }

    public final void setItems(List<E> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    public final static class ViewHolder {
        private SparseArray<View> viewCache = new SparseArray<View>();
        private Map<String, Object> tagMap = new HashMap<String, Object>();
        private View rootView;
        private Object currentItem;

        @SuppressWarnings("unchecked")
        public <T> T getCurrentItem() {
            return (T) currentItem;
        }
        
        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            View v = viewCache.get(id);
            if (v == null) {
                v = rootView.findViewById(id);
                viewCache.put(id, v);
            }
            return (T) v;
        }

        public TextView findTextView(int id) {
            return (TextView) findView(id);
        }

        public ImageView findImageView(int id) {
            return (ImageView) findView(id);
        }
    }
}
