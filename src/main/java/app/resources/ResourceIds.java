/*
 * Holds one fixed view-id constant, grouped under ViewIds.
 */
package app.resources;

public final class ResourceIds {
  /**
   * Accessor for R.id fields.
   */
  public static final class ViewIds {
    public static final int view_tree_saved_state_registry_owner = 2131363163;
  }
}
