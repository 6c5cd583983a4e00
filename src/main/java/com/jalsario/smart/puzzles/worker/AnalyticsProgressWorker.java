/*
 * Logs analytics about puzzle progress as a background WorkManager job, but only when a stored
 * preference flag asks for it. doWork checks and clears the flag, then reportProgress walks each
 * game's packs, counts completed entries in the progress database, and sends one event per game
 * that has any.
 */
package com.jalsario.smart.puzzles.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.dao.ProgressDao;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.Pack;
import com.jalsario.smart.puzzles.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsProgressWorker extends Worker {

    public AnalyticsProgressWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    // Sends the per-pack progress of every game that has any progress
    private void reportProgress() {
        ProgressDao progressDao = AppDatabase.getInstance().progressDao();

        for (Game game : GameManager.getInstance().getGames()) {
            List<Pair<String, Object>> packItems = new ArrayList<>();
            List<Pack> packs = GameManager.getInstance().getPacks(game.getId());

            for (Pack pack : packs) {
                // One database query per pack, so the cost grows with the total pack count across
                // all games.
                int answerCount = progressDao.countCompleted(game.getId(), pack.getId());
                if (answerCount > 0) {
                    // The count is turned into a string by concatenation, so 7 is sent as "7".
                    packItems.add(Pair.create(Analytics.getPackName(pack.getId()), "" + answerCount));
                }
            }

            // A game whose packs all count zero leaves the list empty and sends no event.
            if (!packItems.isEmpty()) {
                Analytics.logEvent("Test", "Progress" + Analytics.getGameName(game.getId()), packItems);
            }
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        SharedPreferences p = android.preference.PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // The flag defaults to false, so nothing is reported until something stores true under
        // this key.
        boolean need = p.getBoolean("analytics_progress_worker_need_update", false);
        if (need) {
            // The flag is cleared before reporting, so a report that throws is not retried on a
            // later run unless the flag is set again.
            p.edit().putBoolean("analytics_progress_worker_need_update", false).apply();
            reportProgress();
        }

        // Success is returned whether or not a report was sent.
        return Result.success();
    }
}
