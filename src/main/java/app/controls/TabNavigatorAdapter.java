package app.controls;

/**
 * Holds the owning fragment so tab listeners can reach its view pager.
 */
public class TabNavigatorAdapter extends m9.a_2 {
    public final CollectionFragment fragment;

    public TabNavigatorAdapter(CollectionFragment fragment) {
        this.fragment = fragment;
    }
}
