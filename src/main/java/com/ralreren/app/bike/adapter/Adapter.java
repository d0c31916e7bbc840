/*
 * RecyclerView adapter for a list flattened from groups, where each group contributes a title row
 * followed by its child rows. Two parallel lists hold the groups and their children. locate maps
 * an absolute position back to a group and child index, and item count, view type, binding and
 * every position-based edit go through it. Child rows also carry edit and choose flags that the
 * mode methods set. Child-row clicks are forwarded to the two adapter listeners.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Group;
import com.ralreren.app.bike.bean.GroupChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行记录的分组列表（按月）。每组在列表中占一个标题位置，后面跟着它的骑行记录；
 * "绝对位置"即在整个列表中的位置。
 */
public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    public interface OnRecyclerViewItemClickListenerInAdapter {
        void onItemClick(View view, int position, String id);
    }

    /**
     * Second click listener, which carries a deviceType instead of a position.
     */
    public interface OnRecyclerViewItemClickListenerInAdapterAtNoEdit {
        void onItemClickAtNoEdit(View view, int deviceType, String id);
    }

    private final Context mContext;
    private final List<Group> mGroups = new ArrayList<>();
    /**
     * Parallel to mGroups: entry g holds group g's children, and addGroup keeps the two lengths
     * equal.
     */
    private final List<List<GroupChild>> mChildren = new ArrayList<>();
    private OnRecyclerViewItemClickListenerInAdapter mOnItemClickListener;
    private OnRecyclerViewItemClickListenerInAdapterAtNoEdit mOnItemClickListenerAtNoEdit;

    public Adapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListenerInAdapter listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemClickListenerAtNoEdit(OnRecyclerViewItemClickListenerInAdapterAtNoEdit listener) {
        mOnItemClickListenerAtNoEdit = listener;
    }

    public void addGroup(Group group) {
        mGroups.add(group);
        mChildren.add(new ArrayList<GroupChild>());
        notifyDataSetChanged();
    }

    public void addGroupChild(int groupPos, GroupChild child) {
        // groupPos indexes mChildren, so it must be below getGroupCount.
        mChildren.get(groupPos).add(child);
        notifyDataSetChanged();
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    public int getGroupChildCount(int groupPos) {
        return mChildren.get(groupPos).size();
    }

    /** Removes the rows at the given absolute positions, which must come highest first. */
    public void removeGroupChildByAbs(ArrayList<Integer> positions) {
        // Highest first matters because each removal shifts every later row up by one; removing 2
        // and then 4 would delete the row that was at 5. Title positions and positions past the
        // end are skipped.
        for (int pos : positions) {
            int[] gc = locate(pos);
            if (gc != null && gc[1] >= 0) {
                mChildren.get(gc[0]).remove(gc[1]);
            }
        }
        notifyDataSetChanged();
    }

    public void changeToChooseMode(int pos, boolean choose) {
        int[] gc = locate(pos);
        if (gc != null && gc[1] >= 0) {
            mChildren.get(gc[0]).get(gc[1]).chooseMode = choose;
            // Only child rows change; title rows and out-of-range positions are ignored.
            notifyItemChanged(pos);
        }
    }

    public void changeToEditMode() {
        setModes(true, false);
    }

    public void changeToDisplayMode() {
        setModes(false, false);
    }

    /**
     * Also turns edit mode on for every child.
     */
    public void chooseAllItem() {
        setModes(true, true);
    }

    private void setModes(boolean edit, boolean choose) {
        for (List<GroupChild> children : mChildren) {
            for (GroupChild child : children) {
                child.editMode = edit;
                child.chooseMode = choose;
            }
        }
        notifyDataSetChanged();
    }

    /** {group, child} of an absolute position; child is -1 for the group's title. */
    private int[] locate(int pos) {
        // start is the title position of group g, whose children occupy start+1 to start+size.
        // With sizes 2 and 1, the positions are 0 title, 1-2 children, 3 title, 4 child; locate(4)
        // skips group 0 (start becomes 3) and returns {1, 0}.
        int start = 0;
        for (int g = 0; g < mGroups.size(); g++) {
            int size = mChildren.get(g).size();
            if (pos == start) {
                return new int[]{g, -1};
            }
            if (pos <= start + size) {
                return new int[]{g, pos - start - 1};
            }
            start += 1 + size;
        }
        // Past the last row; callers that index the result need a position below getItemCount.
        return null;
    }

    @Override
    public int getItemCount() {
        // One title row per group, plus all child rows.
        int count = mGroups.size();
        for (List<GroupChild> children : mChildren) {
            count += children.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return new GroupViewHolder(mContext, parent);
        }
        GroupItemViewHolder holder = new GroupItemViewHolder(mContext, parent);
        holder.setOnItemClickListener(new GroupItemViewHolder.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String id) {
                // Listeners are read at click time, so they may be set after holders exist; a null
                // listener drops the click.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position, id);
                }
            }
        });
        holder.setOnItemClickListenerAtNoEdit(new GroupItemViewHolder.OnRecyclerViewItemClickListenerAtNoEdit() {
            @Override
            public void onItemClick(View view, int deviceType, String id) {
                if (mOnItemClickListenerAtNoEdit != null) {
                    mOnItemClickListenerAtNoEdit.onItemClickAtNoEdit(view, deviceType, id);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] gc = locate(position);
        // The casts hold because getItemViewType used the same locate result to pick the holder
        // type.
        if (gc[1] < 0) {
            ((GroupViewHolder) holder).bindData(position, mGroups.get(gc[0]));
        } else {
            ((GroupItemViewHolder) holder).bindData(position, mChildren.get(gc[0]).get(gc[1]));
        }
    }

    /** 分组标题：年月 */
    static class GroupViewHolder extends BaseViewHolder<Group> {
        private TextView title;

        GroupViewHolder(Context context, ViewGroup parent) {
            super(context, R.layout.fragment_track_group, parent);
        }

        @Override
        public void findView() {
            title = (TextView) itemView.findViewById(R.id.group_title);
        }

        @Override
        public void bindData(int adapPos, Group group) {
            title.setText(group.title);
        }
    }
}
