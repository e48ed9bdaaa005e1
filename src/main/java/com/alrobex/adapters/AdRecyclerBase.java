/*
 * Base RecyclerView adapter over a list of AdapterItem rows: each row's type picks the view holder
 * that generateViewHolder creates, and the row's value is handed to that holder's fillData. Click
 * listeners registered per view type sit in a SparseArray that subclasses attach to views when
 * they inflate them. Each listener passes the clicked view's tag as the value, so holders are
 * expected to tag their itemView with their data. Every list mutator pairs its change to the
 * backing list with the matching RecyclerView notification.
 */
package com.alrobex.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PeopleAroundProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AdRecyclerBase extends RecyclerView.Adapter<AdRecyclerBase.ViewHolder> {

    /**
     * The list given to the constructor is kept, not copied, so whoever holds it sees every
     * change, and the mutators need it to be modifiable.
     */
    private List<AdapterItem> mItems;
    //key-type of view, value-listener of clicking on this item view
    protected SparseArray<View.OnClickListener> mOnClickListeners;

    public AdRecyclerBase() {
        this(new ArrayList<>());
    }

    public AdRecyclerBase(List<AdapterItem> items) {
        mItems = items;
        mOnClickListeners = new SparseArray<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return generateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are raw-typed, so a row whose value does not match the holder chosen for its
        // view type fails here with a ClassCastException.
        holder.fillData(mItems.get(position).getValue(), position);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public AdapterItem getItem(int position) {
        return mItems.get(position);
    }

    public void addItems(Collection<AdapterItem> items) {
        // The size is read before appending so the notification starts at the first new row; 10
        // rows plus 3 new ones notify positions 10 to 12.
        int position = mItems.size();
        int count = items.size();
        mItems.addAll(items);
        notifyItemRangeInserted(position, count);
    }

    public void addItems(int offset, Collection<AdapterItem> items) {
        int count = items.size();
        mItems.addAll(offset, items);
        notifyItemRangeInserted(offset, count);
    }

    public void removeItems(int fromOffset, int toOffset) {
        // toOffset is exclusive, as with subList: removeItems(2, 5) drops rows 2, 3 and 4 and
        // notifies a range of 3.
        mItems.subList(fromOffset, toOffset).clear();
        notifyItemRangeRemoved(fromOffset, toOffset - fromOffset);
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public List<AdapterItem> getItems() {
        return mItems;
    }

    public void setItems(Collection<AdapterItem> items) {
        // The contents are replaced in place instead of swapping the reference, so a list shared
        // at construction stays the one shown.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rows whose value is not a PeopleAroundProfile, such as a loading footer, are skipped.
     * Returns -1 when nothing matches.
     */
    public int getItemPositionByValue(PeopleAroundProfile item) {
        int position = -1;
        for (int i = 0; i < mItems.size(); i++) {
            AdapterItem adapterItem = mItems.get(i);
            if (!(adapterItem.getValue() instanceof PeopleAroundProfile)) {
                continue;
            }
            PeopleAroundProfile value = (PeopleAroundProfile) adapterItem.getValue();
            if (value.equals(item)){
                position = i;
                break;
            }
        }

        return position;
    }

    public boolean hasRecyclerFooterProgress() {
        // This is how a loading footer is detected. An empty list returns false without indexing.
        return mItems.size() != 0 && mItems.get(mItems.size() - 1).getValue() instanceof AdRecyclerBase.Progress;
    }

    protected abstract ViewHolder generateViewHolder(ViewGroup parent, int viewType);

    public abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract public void fillData(T data, int position);

    }


    public class ProgressViewHolder extends ViewHolder<Progress> {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void fillData(Progress data, int position) {
            //do nothing
        }

    }

    public interface OnItemClickListener<T> {

        void onItemClick(T value, View view);

    }

    public void setOnItemClickListener(int type, OnItemClickListener listener){
        // Registering again for the same type replaces the earlier listener. Subclasses read this
        // array when inflating, so a listener only reaches views created after it is registered.
        mOnClickListeners.put(type, v -> listener.onItemClick(v.getTag(), v));
    }

    public static class Progress implements Item {

        @Override
        public int getItemViewType(People.ManagerType type) {
            // The footer's view type is its layout resource id, whatever the manager type.
            return R.layout.item_footer_progress_linear_gray;
        }

    }

}
