// Stand-in for the Godot game engine (not served): it renders nothing and runs no game scripts. Started
// with a command line, it opens the main pack that --main-pack names and tells its host that the main
// loop runs, or why the game could not start. Signals that the host emits to the game reach the
// listeners that the game connected.
package org.godotengine.godot;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Godot {
    private final Context context;
    private final List<SignalListener> signalListeners = new ArrayList<>();

    public interface Host {
        void onGodotMainLoopStarted();

        void onGodotStartFailed(String error);
    }

    public interface SignalListener {
        void onSignal(String name, Object[] args);
    }

    public Godot(Context context) {
        this.context = context;
    }

    /** Starts the game that the command line names and returns the view the game draws in. */
    public View start(String[] commandLine, Host host) {
        View view = new View(context);
        view.setBackgroundColor(Color.BLACK);
        String mainPack = null;
        for (int i = 0; i + 1 < commandLine.length; i++) {
            if ("--main-pack".equals(commandLine[i])) mainPack = commandLine[i + 1];
        }
        if (mainPack == null || !new File(mainPack).isFile()) {
            host.onGodotStartFailed("Cannot open main pack: " + mainPack);
        } else {
            host.onGodotMainLoopStarted();
        }
        return view;
    }

    public void connectSignals(SignalListener listener) {
        signalListeners.add(listener);
    }

    public void emitSignal(String name, Object... args) {
        for (SignalListener listener : new ArrayList<>(signalListeners)) listener.onSignal(name, args);
    }
}
