/*
 * Runs one of several startup and maintenance jobs, chosen by the action code set at construction.
 * Action 0 syncs app locales with the framework. Actions 1, 2 and 4 clear the AppDb cache, remove
 * its pedido_pendiente entry or call vaciar on the check-in queue, and action 3 starts
 * CheckinService. Action 5, which the ProfileInstallerInitializer constructor selects, posts
 * action 6 to the main thread after a random delay. Action 6 runs action 7 on a one-thread
 * executor, and action 7, like any other unlisted code, calls AppUtils.writeProfile.
 */
package unnamed;

import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.util.Log;

import androidx.core.os.HandlerCompat;
import androidx.core.os.LocaleListCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.cyvivia.arcg.db.AppDb;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {

    public final int action;
    public final Context context;

    /**
     * hold is not read; this constructor only fixes the action at 5.
     */
    public StartupTask(ProfileInstallerInitializer hold, Context ctx) {
        this.action = 5;
        this.context = ctx;
    }

    public StartupTask(Context ctx, int action) {
        this.action = action;
        this.context = ctx;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // The sync runs only from Android 13 (TIRAMISU), where LocaleManager stores
                // per-app locales; older versions go straight to setting the flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ComponentName name =
                            new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // The enabled state of this component marks that the sync has already run. It
                    // is enabled at the end, so later runs skip the block.
                    if (context.getPackageManager().getComponentEnabledSetting(name)
                            != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        LocaleListCompat appLocales;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // locale service of the first live delegate that still has a context
                            Object localeService = null;
                            Iterator iterator = AppLocaleDelegate.delegates.iterator();
                            while (iterator.hasNext()) {
                                AppLocaleDelegate delegate =
                                        (AppLocaleDelegate) ((WeakReference) iterator.next()).get();
                                if (delegate == null) {
                                    continue;
                                }
                                Context delegateContext = ((AppLocaleDelegateImpl) delegate).context;
                                if (delegateContext == null) {
                                    continue;
                                }
                                localeService = delegateContext.getSystemService(Context.LOCALE_SERVICE);
                                break;
                            }
                            // With no usable delegate the locales count as empty, which leads to
                            // restoring the stored ones below.
                            if (localeService != null) {
                                LocaleList list = ((LocaleManager) localeService).getApplicationLocales();
                                appLocales = LocaleListCompat.wrap(list);
                            } else {
                                appLocales = LocaleListCompat.getEmptyLocaleList();
                            }
                        } else {
                            appLocales = AppLocaleDelegate.requestedLocales;
                            if (appLocales == null) {
                                appLocales = LocaleListCompat.getEmptyLocaleList();
                            }
                        }
                        // Stored tags from AppUtils.readLocales are pushed to LocaleManager only
                        // when the framework holds no app locales, so locales already set there
                        // are kept.
                        if (appLocales.isEmpty()) {
                            String storedLocales = AppUtils.readLocales(context);
                            Object systemService = context.getSystemService(Context.LOCALE_SERVICE);
                            if (systemService != null) {
                                ((LocaleManager) systemService).setApplicationLocales(
                                        LocaleList.forLanguageTags(storedLocales));
                            }
                        }
                        // DONT_KILL_APP keeps the running process alive while the component state
                        // changes.
                        context.getPackageManager().setComponentEnabledSetting(name,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                }
                // Set on every path through action 0, including on versions below Android 13.
                AppLocaleDelegate.frameworkSyncChecked = true;
                return;
            }
            case 1:
                try {
                    // Database failures here and in actions 2 and 4 are logged and swallowed, so
                    // they never propagate out of run.
                    AppDb.get(context).cacheDao().clear();
                } catch (Exception e) {
                    Log.e("ArcgCache", "clear falló", e);
                }
                break;
            case 2:
                try {
                    AppDb.get(context).cacheDao().remove("pedido_pendiente");
                } catch (Exception e) {
                    Log.e("ArcgCache", "remove falló para pedido_pendiente", e);
                }
                break;
            case 3:
                CheckinService.start(context);
                break;
            case 4:
                try {
                    AppDb.get(context).checkinQueueDao().vaciar();
                } catch (Exception e) {
                    Log.e("ArcgCheckinSync", "limpiar cola falló", e);
                }
                break;

            case 5: {
                Handler handler;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Messages from an async handler are not held behind synchronization barriers,
                    // so frame drawing does not delay the post.
                    handler = HandlerCompat.createAsync(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // The jitter is 0 to 999 ms, so action 6 runs 5000 to 5999 ms after this post.
                int jitterMs =
                        new Random().nextInt(1000);
                // Random().nextInt(1000) yields 0 to 999, so the delay is 5000 to 5999 ms.
                handler.postDelayed(new StartupTask(context, 6), jitterMs + 5000);
                return;
            }
            case 6: {
                // Runs action 7 off the main thread. With core size 0, max 1 and an unbounded
                // queue, at most one worker is created, and the zero keep-alive lets it end once
                // the queue is empty.
                new ThreadPoolExecutor(
                        0,
                        1,
                        0L,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>())
                        .execute(new StartupTask(context, 7));
                return;
            }
            default: {
                // Reached for action 7, which actions 5 and 6 chain to, and for any other unlisted
                // code.
                AppUtils.writeProfile(context, new DefaultConfig(1), AppUtils.emptyDiagnostics, false);
                break;
            }
        }
    }
}
