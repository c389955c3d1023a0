/*
 * Builds and searches a tree of category nodes, each holding an id, a checked flag, an optional
 * payload object and a child list. Static factories create root and plain nodes. One factory turns
 * a flat array of SectionEntity records into a two-level tree: the children of a chosen parent,
 * each with its own children sorted by position. A RootNode always has the id "root", and
 * findCategoryNodeByIdOrNull walks the tree depth first.
 */
package com.gartevo.category.item;

import android.util.Log;

import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.services.content.item.SectionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CategoryNode {

    public static RootNode rootNode() {
        return new RootNode((ArrayList<CategoryNode>) null);
    }

    public static RootNode rootNode(ArrayList<CategoryNode> childs) {
        return new RootNode(childs);
    }

    public static RootNode rootNode(CategoryNode[] childs) {
        return new RootNode(new ArrayList<>(Arrays.asList(childs)));
    }

    /**
     * Example: sections A (parent "-1"), B (parent A, position 2) and C (parent A, position 1)
     * with a null activeId give a root holding [A], with A holding [C, B]. Deeper descendants are
     * not attached, the first level keeps input order, and a null array yields null.
     */
    public static RootNode rootNode(SectionEntity[] sections, String activeId) {
        CategoryNode category = null;
        HashMap<String, CategoryNode> mapByKey = new HashMap<>();
        CategoryNode node;

        if (sections != null) {
            // The first pass wraps each section in a Node keyed by its id. A later section with
            // the same id replaces the earlier node.
            for (SectionEntity section : sections) {
                node = new Node(section.getId(), null);
                node.setObject(section);
                mapByKey.put(node.getId(), node);
            }

            Log.d("MaximCategoryDrawerFragment", mapByKey.toString());

            String key;
            HashMap<String, ArrayList<CategoryNode>> subCatsByParentMap = new HashMap<>();
            for (SectionEntity section : sections) {
                key = section.getParentId();
                // group nodes by their parent id
                ArrayList<CategoryNode> subCatsList = subCatsByParentMap.get(key);
                if (subCatsList == null) {
                    subCatsList = new ArrayList<>();
                    subCatsByParentMap.put(key, subCatsList);
                }

                subCatsList.add(mapByKey.get(section.getId()));
            }

            Log.d("MaximCategoryDrawerFragment", subCatsByParentMap.toString());

            ArrayList<CategoryNode> childs;
            if (activeId != null) {
                // Without an active id, the sections whose parent id is "-1" form the first level.
                childs = subCatsByParentMap.get(activeId);
            } else {
                childs = subCatsByParentMap.get("-1");
            }

            // add childs
            if (childs != null
                    && childs.size() > 0) {
                for (CategoryNode root : childs) {
                    ArrayList<CategoryNode> c = subCatsByParentMap.get(root.getId());
                    if (c != null
                            && c.size() > 0) {
                        Collections.sort(c, sKSectionComparator);
                    }
                    // Assigned directly, so a node without children gets null here, which
                    // getChilds later turns into an empty list.
                    root.mChilds = c;
                }
            }

            if (childs != null) {
                Log.d("MaximCategoryDrawerFragment", childs.toString());
            }
            Log.d("MaximCategoryDrawerFragment", rootNode(childs).toString());

            return rootNode(childs);
        }
        return (RootNode) category;
    }

    public static Node node(String id) {
        return new Node(id, (ArrayList<CategoryNode>) null);
    }

    public static Node node(String id, ArrayList<CategoryNode> childs) {
        return new Node(id, childs);
    }

    public static Node node(String id, CategoryNode[] childs) {
        return new Node(id, new ArrayList<>(Arrays.asList(childs)));
    }

    private static final String ID_ROOT = "root";

    /**
     * Orders nodes by getPositionPlace, ascending. If either node has no payload, the two count as
     * equal.
     */
    static Comparator<CategoryNode> sKSectionComparator = new Comparator<CategoryNode>() {
        @Override
        public int compare(CategoryNode c1, CategoryNode c2) {
            int r = 0;

            SectionEntity section1 = (SectionEntity) c1.getObject();
            SectionEntity section2 = (SectionEntity) c2.getObject();

            if (section1 != null
                    && section2 != null) {
                int p1 = section1.getPositionPlace();
                int p2 = section2.getPositionPlace();

                if (p1 > p2) {
                    r = 1;
                } else if (p1 < p2) {
                    r = -1;
                }
            }

            return r;

        }
    };

    // Protected fields

    protected String mId;
    protected boolean mIsRoot = false;
    protected Object mObject = null;
    protected boolean mIsChecked = false;
    protected ArrayList<CategoryNode> mChilds;

    // Public methods

    public CategoryNode findCategoryNodeByIdOrNull(String searchedId) {
        // Searches depth first: this node, then each child subtree in list order. Returns the
        // first match, or null when none is found.
        CategoryNode result = null;
        if (mId.equals(searchedId)) {
            L.d("mId", searchedId);
            return this;
        } else {
            for (CategoryNode rChild : getChilds()) {
                result = rChild.findCategoryNodeByIdOrNull(searchedId);
                if (result != null) {
                    L.d("rChild", result.getId());
                    break;
                }
            }
        }
        return result;
    }

    public String getId() {
        return mId;
    }

    public ArrayList<CategoryNode> getChilds() {
        // Creates the list lazily, so leaves and nodes built with an empty list still return a
        // usable list that can be added to.
        if (mChilds == null) {
            mChilds = new ArrayList<>();
        }
        return mChilds;
    }

    public boolean isChildsEmpty() {
        return getChilds().isEmpty();
    }

    public boolean isRoot() {
        return mIsRoot;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Toggles the flag, so callers flip it rather than set it.
     */
    public void changeChecked() {
        mIsChecked = !mIsChecked;
    }

    // Protected constructors

    protected CategoryNode(String id, ArrayList<CategoryNode> childs) {
        // An id that fails U.Resources.isValid becomes "root", so mId is never null. A Node built
        // this way still reports isRoot as false.
        if (U.Resources.isValid(id)) {
            mId = id;
        } else {
            mId = ID_ROOT;
        }
        // An empty list is stored as null, so toString prints -1 until getChilds creates a list,
        // and 0 after that.
        if (childs != null && childs.size() != 0) {
            mChilds = childs;
        } else {
            mChilds = null;
        }
    }

    // Internal and auxiliary classes


    public static class RootNode extends CategoryNode {
        public RootNode(ArrayList<CategoryNode> childs) {
            super(ID_ROOT, childs);
            mIsRoot = true;
        }
    }

    public static class Node extends CategoryNode {
        public Node(String id, ArrayList<CategoryNode> childs) {
            super(id, childs);
        }
    }

    @Override
    public String toString() {
        return String.format("CategoryNode['%s' with %s childs]", mId, mChilds != null ? mChilds.size() : -1);
    }
}
