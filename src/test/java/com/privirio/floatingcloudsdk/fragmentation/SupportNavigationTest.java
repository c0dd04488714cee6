/*
 * Robolectric tests of the fragmentation navigation. Host is a SupportActivity with one container
 * view. Page counts its enter-animation-end and lazy-init callbacks and records the result it
 * receives. Container is a BaseContainerFragment that loads a Page as root into its own child
 * view. The first test covers start, back, start-for-result with pop, and root reload; the second
 * covers back popping a container's child stack before finishing the activity.
 */
package com.privirio.floatingcloudsdk.fragmentation;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privirio.floatingcloudsdk.ui.BaseContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportNavigationTest {

    public static class Host extends SupportActivity {
        /**
         * A generated id, so that loadRootFragment can place fragments in this view.
         */
        int containerId = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(containerId);
            setContentView(container);
        }
    }

    public static class Page extends SupportFragment {
        int enterEnds;
        int lazyInits;
        String result;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }

        @Override
        protected void onEnterAnimationEnd(Bundle savedInstanceState) {
            enterEnds++;
        }

        @Override
        public void onLazyInitView(Bundle savedInstanceState) {
            lazyInits++;
        }

        @Override
        protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            // Formats the result as request/result/value of "k", for example "100/200/v".
            result = requestCode + "/" + resultCode + "/" + (data == null ? null : data.getString("k"));
        }
    }

    public static class Container extends BaseContainerFragment {
        final int childId = View.generateViewId();
        final Page first = new Page();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout view = new FrameLayout(getActivity());
            view.setId(childId);
            return view;
        }

        @Override
        public void onLazyInitView(Bundle savedInstanceState) {
            // The root is loaded only on lazy init, by which time childId's view exists.
            loadRootFragment(childId, first);
        }
    }

    @Test
    public void startPopResultAndReloadRoot() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Page a = new Page();
        host.loadRootFragment(host.containerId, a);
        // Idling lets the enter animation finish, so each callback has run exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.enterEnds);
        assertEquals(1, a.lazyInits);

        Page b = new Page();
        // start hides a and shows b, and the back stack then holds both, with the root counted as
        // one entry.
        a.start(b);
        assertSame(b, fm.findFragmentById(host.containerId));
        assertTrue(a.isHidden());
        assertEquals(2, fm.getBackStackEntryCount());

        host.onBackPressed();
        assertFalse(b.isAdded());
        assertFalse(a.isHidden());
        assertSame(a, fm.findFragmentById(host.containerId));
        // Returning to a shows it again without a second lazy init.
        assertEquals(1, a.lazyInits);

        Page c = new Page();
        a.startForResult(c, 100);
        Bundle data = new Bundle();
        data.putString("k", "v");
        c.setFragmentResult(200, data);
        // The pop hands request code 100, result code 200 and the bundle to a, and leaves only the
        // root's entry.
        c.pop();
        assertEquals("100/200/v", a.result);
        assertEquals(1, fm.getBackStackEntryCount());

        a.start(new Page());
        Page d = new Page();
        // Loading a new root removes the whole stack, a and the page started over it, leaving one
        // fragment and one entry.
        host.loadRootFragment(host.containerId, d);
        assertFalse(a.isAdded());
        assertSame(d, fm.findFragmentById(host.containerId));
        assertEquals(1, fm.getBackStackEntryCount());
        assertEquals(1, fm.getFragments().size());
    }

    @Test
    public void backPopsContainerChildStackBeforeTheActivity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Container container = new Container();
        host.loadRootFragment(host.containerId, container);
        Page second = new Page();
        container.first.start(second);
        FragmentManager child = container.getChildFragmentManager();
        // The child stack counts both the container's root page and the page started over it.
        assertEquals(2, child.getBackStackEntryCount());

        // Back pops the container's child stack first, so the activity stays open.
        host.onBackPressed();
        assertEquals(1, child.getBackStackEntryCount());
        assertFalse(second.isAdded());
        assertFalse(host.isFinishing());

        host.onBackPressed();
        // With only the child root left, back reaches the activity, which finishes.
        assertTrue(host.isFinishing());
    }
}
