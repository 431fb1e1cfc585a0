/*
 * Sends each logging call to every tree in planted, so several log sinks act as one. trees is the
 * editable list and is guarded by synchronizing on itself. planted is a volatile array snapshot
 * that is rebuilt from trees after each change. The forwarding methods read only the snapshot, so
 * they need no lock, and a concurrent change cannot alter an array while a loop walks it.
 * StarsCoreSdk plants its trees into the shared instance held by InstanceHolder.
 */
package com.zj.ada.core.logging;

import com.zj.ada.stu.log.StarsLog;

import java.util.ArrayList;
import java.util.List;

public class TimberImpl extends StarsLog.Tree {
    /**
     * Change only inside synchronized (trees), and rebuild planted from it afterwards, or dispatch
     * keeps using the old snapshot.
     */
    public final List<StarsLog.Tree> trees = new ArrayList<>();
    /**
     * Starts empty, so calls made before any tree is planted do nothing.
     */
    public volatile StarsLog.Tree[] planted = new StarsLog.Tree[0];

    @Override
    public void d(String message, Object... objects) {
        // The enhanced for reads planted once, so the loop walks a single snapshot even if planted
        // is replaced during the call.
        for (StarsLog.Tree tree : this.planted) {
            tree.d(message, objects);
        }
    }

    @Override
    public void e(String message, Object... objects) {
        for (StarsLog.Tree tree : this.planted) {
            tree.e(message, objects);
        }
    }

    @Override
    public void i(String message, Object... objects) {
        for (StarsLog.Tree tree : this.planted) {
            tree.i(message, objects);
        }
    }

    @Override
    public void log(int priority, String tag, Boolean isClear, String message, Throwable t) {
        for (StarsLog.Tree tree : this.planted) {
            tree.log(priority, tag, message, t);
        }
    }

    @Override
    public void v(String message, Object... objects) {
        for (StarsLog.Tree tree : this.planted) {
            tree.v(message, objects);
        }
    }

    @Override
    public void w(String message, Object... objects) {
        for (StarsLog.Tree tree : this.planted) {
            tree.w(message, objects);
        }
    }

    @Override
    public void wtf(String message, Object... objects) {
        for (StarsLog.Tree tree : this.planted) {
            tree.wtf(message, objects);
        }
    }

    /**
     * The Throwable-only overloads forward the same throwable unchanged to the matching overload
     * on every tree, in planting order.
     */
    @Override
    public void d(Throwable t) {
        for (StarsLog.Tree tree : this.planted) {
            tree.d(t);
        }
    }

    @Override
    public void e(Throwable t) {
        for (StarsLog.Tree tree : this.planted) {
            tree.e(t);
        }
    }

    @Override
    public void i(Throwable t) {
        for (StarsLog.Tree tree : this.planted) {
            tree.i(t);
        }
    }

    @Override
    public void log(int priority, String message, Object... args) {
        for (StarsLog.Tree tree : this.planted) {
            tree.log(priority, message, args);
        }
    }

    @Override
    public void v(Throwable t) {
        for (StarsLog.Tree tree : this.planted) {
            tree.v(t);
        }
    }

    @Override
    public void w(Throwable t) {
        for (StarsLog.Tree tree : this.planted) {
            tree.w(t);
        }
    }

    @Override
    public void wtf(Throwable t) {
        for (StarsLog.Tree tree : this.planted) {
            tree.wtf(t);
        }
    }

    /**
     * Overloads that take a throwable, a message and arguments pass all three to each tree
     * unchanged, and the trees do any formatting.
     */
    @Override
    public void d(Throwable t, String message, Object... args) {
        for (StarsLog.Tree tree : this.planted) {
            tree.d(t, message, args);
        }
    }

    @Override
    public void e(Throwable t, String message, Object... args) {
        for (StarsLog.Tree tree : this.planted) {
            tree.e(t, message, args);
        }
    }

    @Override
    public void i(Throwable t, String message, Object... args) {
        for (StarsLog.Tree tree : this.planted) {
            tree.i(t, message, args);
        }
    }

    @Override
    public void log(int priority, Throwable t) {
        for (StarsLog.Tree tree : this.planted) {
            tree.log(priority, t);
        }
    }

    @Override
    public void v(Throwable t, String message, Object... args) {
        for (StarsLog.Tree tree : this.planted) {
            tree.v(t, message, args);
        }
    }

    @Override
    public void w(Throwable t, String message, Object... args) {
        for (StarsLog.Tree tree : this.planted) {
            tree.w(t, message, args);
        }
    }

    @Override
    public void wtf(Throwable t, String message, Object... args) {
        for (StarsLog.Tree tree : this.planted) {
            tree.wtf(t, message, args);
        }
    }

    @Override
    public void log(int priority, Throwable t, String message, Object... args) {
        for (StarsLog.Tree tree : this.planted) {
            tree.log(priority, t, message, args);
        }
    }

    /**
     * Sets the write flag only on trees in the current snapshot, so trees planted later keep their
     * own setting. Returns the shared instance so calls can be chained.
     */
    public TimberImpl enableWrite(boolean enable) {
        for (StarsLog.Tree tree : this.planted) {
            tree.setWrite(enable);
        }
        return TimberImpl.InstanceHolder.instance;
    }


    /**
     * Holds the one shared dispatcher, created when InstanceHolder is first used.
     */
    public static class InstanceHolder {
        public static final TimberImpl instance = new TimberImpl();
    }
}
