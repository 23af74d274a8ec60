/*
 * Works as a singleton. MRGServiceImpl.start sets its interceptors, registers it as the delegate
 * for its action, then calls run. run joins the problems gathered so far into the request, lets
 * each interceptor add its own POST parameters, and queues the request on the transfer manager.
 * The answer comes back through uploadFinished, and a failure is only logged.
 */
package games.my.mrgs.internal.integration;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the modules' diagnostic records and runs the integration check: a request that every
 * interceptor fills, whose answer goes back to each of them.
 */
public final class MRGSIntegrationCheck implements MRGSTransferManager.MRGSTransferManagerDelegate {
    public static final String ACTION = "checkIntegration";
    private static final MRGSIntegrationCheck INSTANCE = new MRGSIntegrationCheck();
    /**
     * Shared by every check and keyed by class; computeIfAbsent on a ConcurrentHashMap is atomic,
     * so each class gets one record even when two threads ask first at the same time.
     */
    private static final Map<Class<?>, Object> DIAGNOSTICS = new ConcurrentHashMap<>();

    /**
     * Guarded by this object's lock in addProblems and in run.
     */
    private final List<String> problems = new ArrayList<>();
    /**
     * Replaced as a whole by setInterceptors with a copy, so later changes to the caller's list do
     * not reach it.
     */
    private volatile List<OnIntegrationInterceptor> interceptors = new ArrayList<>();

    private MRGSIntegrationCheck() {
    }

    public static MRGSIntegrationCheck getInstance() {
        return INSTANCE;
    }

    /**
     * One record per class, made on the first ask.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getDiagnosticInfo(Class<T> cls) {
        return (T) DIAGNOSTICS.computeIfAbsent(cls, key -> {
            try {
                final Constructor<?> constructor = key.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (Exception e) {
                // A class without a no-argument constructor, or whose constructor throws, fails
                // here; the exception reaches the caller and no record is stored.
                throw new IllegalStateException("No diagnostic record " + key.getName(), e);
            }
        });
    }

    public synchronized void addProblems(String tag, String problem) {
        problems.add(tag + ": " + problem);
    }

    public void setInterceptors(List<OnIntegrationInterceptor> interceptors) {
        this.interceptors = new ArrayList<>(interceptors);
    }

    public void run() {
        final CheckIntegrationRequest request = new CheckIntegrationRequest();
        synchronized (this) {
            if (!problems.isEmpty()) {
                // Joined in insertion order, so entries "a: x" and "b: y" give "a: x; b: y"; with
                // no problems the key is left out. The list is not cleared, so a later run sends
                // the same problems again.
                request.addPostParam("problems", String.join("; ", problems));
            }
        }
        for (OnIntegrationInterceptor interceptor : interceptors) {
            interceptor.onInterceptRequest(request);
        }
        final MRGSMap params = new MRGSMap("GET", new MRGSMap("action", ACTION));
        params.put("POST", request.post);
        MRGSTransferManager.addToSendingBuffer(params);
    }

    @Override
    public void uploadFinished(String responseData, MRGSMap userInfo) {
        final CheckIntegrationResult result = new CheckIntegrationResult(responseData);
        for (OnIntegrationInterceptor interceptor : interceptors) {
            interceptor.onIntegrationResult(result);
        }
    }

    @Override
    public void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo) {
        MRGSLog.error("MRGSIntegrationCheck failed: " + errorText);
    }
}
