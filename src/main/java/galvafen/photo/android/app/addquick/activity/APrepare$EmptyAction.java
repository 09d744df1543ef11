package galvafen.photo.android.app.addquick.activity;

import m1.s_2;

import w1.a_2;

import x1.j_2;

/**
 * Shared no-op callback passed to AdManager.initialize; b() only returns s_2.a.
 */
final class APrepare$EmptyAction extends j_2 implements a_2 {
    public static final APrepare$EmptyAction INSTANCE = new APrepare$EmptyAction();

    APrepare$EmptyAction() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object b() {
        doNothing();
        return s_2.a;
    }
}
