/*
 * Keeps checkbox-style selection over the nodes of a GESMutableTreeModel, building every TreePath
 * from the model's root and children rather than from a JTree. Adding a path through
 * addSelectionPath(s) selects the parent once every child of that parent is selected, and under
 * DOWNWARD or FULL dependence also selects the whole subtree. removeSelectionPath with its flags
 * carries deselection up to ancestors and down to descendants. A path counts as partially selected
 * when neither it nor an ancestor is selected but some descendant is. getSelectedNodeObjs and
 * initSelectedByAttribute both walk the tree depth-first from the root, one reading this selection
 * and the other setting it.
 */
package com.zalrilio.feapp.ui.GESTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class GESChkBoxTreeSelectionModel extends DefaultTreeSelectionModel
{
    /**
     * Cast from the constructor argument, so any model other than GESMutableTreeModel fails with
     * ClassCastException at construction; every traversal here reads children and child counts
     * from it.
     */
    private GESMutableTreeModel treeModel;

    public static enum Dependence
    {
        DOWNWARD, UPWARD, FULL
    }
    /**
     * Defaults to FULL, so unless setNodeDependence is called, selecting a node also selects its
     * whole subtree.
     */
    private Dependence dependence = Dependence.FULL;

    /**
     * Constructor that sets the selection mode to
     * TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION.
     *
     * @param treeModel
     */
    public GESChkBoxTreeSelectionModel(
            TreeModel treeModel)
    {
        this.treeModel = (GESMutableTreeModel) treeModel;
        // Discontiguous mode lets paths in unrelated branches stay selected together, which the
        // cascading add and remove rely on.
        this.setSelectionMode(DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    public void setNodeDependence(Dependence dependence)
    {
        this.dependence = dependence;
    }

    /**
     * @param sAttribute
     */
    public void initSelectedByAttribute(String sAttribute)
    {
        TreePath path = new TreePath(treeModel.getRoot());
        this.initSelectedByAttribute(path, sAttribute);
    }

    /**
     * Collects node objects in depth-first preorder: the node at path first, then each child's
     * list in model order. A selected node does not stop the descent, so its selected descendants
     * are listed too; with bIncPartialSelected, nodes that only have selected descendants are
     * included as well.
     */
    public List<Object> getSelectedNodeObjs(TreePath path, boolean bIncPartialSelected)
    {
        List<Object> list = new ArrayList<Object>();

        if (  this.isPathSelected(path) ||
           (  bIncPartialSelected &&
              this.isPartiallySelected(path) ))
        {
            GESMutableTreeNode node =
                      (GESMutableTreeNode) path.getLastPathComponent();
            list.add( node.getNodeObj());
        }

        // getChildPaths returns null for a leaf, which ends the recursion.
        TreePath[] childPaths = this.getChildPaths(path); // get all children
        if (childPaths != null)
        {
            for (TreePath childPath : childPaths)
            {
                list.addAll(getSelectedNodeObjs(
                               childPath, bIncPartialSelected));
            }
        }

        return list;
    }

    public List<Object> getSelectedNodeObjs(boolean bIncPartialSelected)
    {
        TreePath path = new TreePath(treeModel.getRoot());
        return this.getSelectedNodeObjs(path, bIncPartialSelected);
    }

    /**
     * Selects every node whose attribute 'sAttribute' is "1" and
     * deselects the others.
     *
     * @param path
     * @param sAttribute
     */
    public void initSelectedByAttribute (
              TreePath path,
              String sAttribute)
    {
        GESMutableTreeNode node =
                  (GESMutableTreeNode) path.getLastPathComponent();
        
        // DOM getAttribute returns an empty string for a missing attribute, so such nodes are
        // deselected; the node needs a non-null element, which the placeholder root from the
        // GESMutableTreeModel constructor lacks until setDocument runs.
        if (node.getAttribute(sAttribute).compareTo("1")==0)
        {
            this.addSelectionPath(path);
        }
        else
        {
            // Upward removal also deselects ancestors, and because a parent is handled before its
            // children, a later child can undo it: with FULL dependence, a parent at "1" with
            // children at "1" and "0" first selects both children, then the "0" child is removed
            // and takes the parent with it, leaving only the first child selected.
            this.removeSelectionPath(path,
                                     true, false);
        }

        // process child if have
        Integer childCount = treeModel.getChildCount(node);
        for (int i = 0; i < childCount.intValue(); i++)
        {
            Object childNode = treeModel.getChild(node, i);
            this.initSelectedByAttribute(
                    path.pathByAddingChild(childNode), sAttribute);
        }
    }

    /*
     * Is 'path' partially selected
     */
    public boolean isPartiallySelected(TreePath path)
    {
        // A selected node, or one under a selected ancestor, counts as fully selected and never as
        // partial.
        if (isPathSelected(path, true)) return false;  // if it or an ancestor is selected

        // Scans the whole selection, so the cost grows with the number of selected paths.
        TreePath[] selectionPaths = getSelectionPaths();
        if (selectionPaths == null) return false;
        for (TreePath pathInstant : selectionPaths)
        {
            if (isDescendant(pathInstant, path))
            {
                return true;
            }
        }

        return false;
    }

    public boolean isPathSelected(TreePath path,
                                  boolean dig)
    {
        // With dig, walks up through the parents until a selected path is found, so the result is
        // true when path or any ancestor is selected.
        if (!dig) return super.isPathSelected(path);

        while (path != null && !super.isPathSelected(path))
        {
            path = path.getParentPath();
        }
        return path != null;
    }

    /**
     * Returns true if potential descendant is descendant
     * of ancestor.
     */
    private boolean isDescendant(TreePath potentialDecendant,
                                 TreePath ancestor)
    {
        // A path is not its own descendant: equal length returns false before the prefix check.
        if (potentialDecendant.getPathCount() <= ancestor.getPathCount()) { return false; }
        Object[] obj1 = potentialDecendant.getPath();
        Object[] obj2 = ancestor.getPath();
        for (int i = 0; i < obj2.length; i++)
        {
            // Compares node references, so both paths must hold the same node instances from the
            // model, as every path built here does.
            if (obj1[i] != obj2[i]) { return false; }
        }
        return true;
    }

    /**
     * Selection must be built through addSelectionPath(s) and the remove methods; anything that
     * replaces the whole selection through this method throws.
     */
    @Override
    public void setSelectionPaths(TreePath[] pPaths)
    {
        // abstract check box TreeSelectionModel not support this function
        throw new UnsupportedOperationException("not implemented yet!!!");
    }

    @Override
    public void addSelectionPath(TreePath path)
    {
        // A null path is ignored; this is also what stops the parent cascade at the root, whose
        // parent path is null.
        if (path != null)
        {
            TreePath[] toAdd = new TreePath[1];
            toAdd[0] = path;
            // Routed through addSelectionPaths so that a single add gets the same parent and
            // subtree cascades.
            addSelectionPaths(toAdd);
        }
    }

    /**
     * Prints the label of each selected node to standard output, for debugging.
     */
    public void listSelected()
    {
        System.out.println("SELCTED LIST: ");
        TreePath[] paths = getSelectionPaths();
        if (paths != null)
        {
            for (TreePath path:paths)
            {
            System.out.println (
                      ((GESMutableTreeNode) path.getLastPathComponent()).toString());
            }
            System.out.println("================================================");
        }
    }

    @Override
    public void addSelectionPaths(TreePath[] paths)
    {
        if (paths != null)
        {
            for (TreePath path:paths)
            {
                // Skipping already selected paths ends the recursion, since the cascades below
                // re-add parents and children that are often selected already.
                if (path == null || this.isPathSelected(path)) continue;

                // Added one path at a time so that the sibling check below sees this path as
                // selected.
                super.addSelectionPaths(new TreePath[]{path});

                // if all siblings selected, then select parent too
                if (areSiblingsSelected(path))
                {
                    // Recursive: selecting the parent may complete its own sibling set and select
                    // the grandparent. At the root, areSiblingsSelected returns true and
                    // addSelectionPath ignores the null parent path.
                    addSelectionPath(path.getParentPath());
                }

                // Each child goes through this method again, so the whole subtree is selected; the
                // child whose add completes the sibling set tries to re-add this path, which is
                // skipped as already selected.
                if (isDownwardDependent())  // select all children including subchildren too
                {
                    Object node = path.getLastPathComponent();
                    int childCount = treeModel.getChildCount(node);
                    TreePath[] toAdd = new TreePath[childCount];
                    for (int i = 0; i < childCount; i++)
                    {
                        Object childNode = treeModel.getChild(node, i);
                        toAdd[i] = path.pathByAddingChild(childNode);
                    }
                    addSelectionPaths(toAdd);
                }

                if (isUpwardDependent())
                {  // not implemented yet
                }
            }
        }
    }

    /*
     * Returns true if all the siblings (nodes that have the same parent)
     * of 'path' are selected.
     */
    private boolean areSiblingsSelected(TreePath path)
    {
        TreePath parent = path.getParentPath();
        if (parent == null)
        {
            // The root has no siblings, so it counts as all selected.
            return true;
        }
        Object parentNode = parent.getLastPathComponent();

        // Includes path itself, so for a path just added the result depends only on the other
        // children.
        int childCount = treeModel.getChildCount(parentNode);
        for (int i = 0; i < childCount; i++)
        {
            Object childNode = treeModel.getChild(parentNode, i);
            if (!isPathSelected(parent.pathByAddingChild(childNode)))
            {
                return false;
            }
        }
        return true;
    }

    /*
     * Returns true if any the siblings (nodes that have the same parent)
     * of 'path' are selected.
     */
    public boolean isAnySiblingsSelected(TreePath path)
    {
        // Unlike areSiblingsSelected, the root yields false here, and the node itself is left out
        // of the check by reference.
        TreePath parent = path.getParentPath();
        if (parent == null)
        {
            return false;
        }
        Object node = path.getLastPathComponent();
        Object parentNode = parent.getLastPathComponent();

        int childCount = treeModel.getChildCount(parentNode);
        for (int i = 0; i < childCount; i++)
        {
            Object childNode = treeModel.getChild(parentNode, i);
            if (childNode != node && isPathSelected(parent.pathByAddingChild(childNode)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the path to the child at nIndex in model order; the index goes straight to the
     * model's getChild with no range check here.
     */
    public TreePath getChildPath(TreePath path, int nIndex)
    {
        Object node = path.getLastPathComponent();
        Object childNode = treeModel.getChild(node, nIndex);
        return path.pathByAddingChild(childNode);
    }

    public TreePath[] getChildPaths(TreePath path)
    {
        Object node = path.getLastPathComponent();
        int nChildCount = treeModel.getChildCount(node);

        // Leaves yield null rather than an empty array; getSelectedNodeObjs and
        // removeSelectionPaths both check for it.
        if (nChildCount != 0)   // null when the node has no children
        {
            TreePath[] childPaths = new TreePath[nChildCount];
            for (int i = 0; i < nChildCount; i++)
            {
                Object childNode = treeModel.getChild(node, i);
                childPaths[i] = path.pathByAddingChild(childNode);
            }

            return childPaths;
        }
        else return null;
    }

    public void removeSelectionPath(TreePath path,
                                    boolean bRemoveUpward, // if true then remove parent also
                                    boolean bRemoveDownward // if true then remove children also
                                    )
    {
        // Calls the inherited single-path remove, which does not cascade.
        this.removeSelectionPath(path); // remove itself

        // remove its parent
        TreePath parent = path.getParentPath();
        // The sibling check includes path, which was just removed, so for a path built from the
        // model the parent is deselected too and the walk goes on upward; upward removal never
        // comes back down to the parent's other children.
        if (bRemoveUpward && parent != null && !areSiblingsSelected(path))
        {
            removeSelectionPath(parent, true, false);
        }

        if (bRemoveDownward)  // remove all children too
        {
            TreePath[] toRemove = this.getChildPaths(path);
            // Children are removed with upward off, since this node is already handled, and with
            // downward on to clear the whole subtree.
            this.removeSelectionPaths(toRemove, false, true);
        }
    }

    public void removeSelectionPaths(TreePath[] paths,
                                boolean bRemoveUpward,
                                boolean bRemoveDownward)
    {
        if (paths != null)
        {
            for (TreePath path:paths)
            {
                this.removeSelectionPath(path, bRemoveUpward, bRemoveDownward);
            }
        }
    }

    /**
     * FULL counts as both upward and downward dependent.
     */
    public boolean isUpwardDependent()
    {
        return (dependence == Dependence.FULL || dependence == Dependence.UPWARD);
    }

    public boolean isDownwardDependent()
    {
        return (dependence == Dependence.FULL || dependence == Dependence.DOWNWARD);
    }
}
