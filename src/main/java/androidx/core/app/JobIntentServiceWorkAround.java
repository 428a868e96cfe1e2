package androidx.core.app;

/**
 * A JobIntentService that survives the SecurityException some devices throw when the job's work
 * is taken from the queue after the job was stopped: that work is dropped, the service goes on.
 * It lives in the androidx package because dequeueWork is package-private there.
 */
public abstract class JobIntentServiceWorkAround extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            // Null is read as no more work, so the exception ends this pass instead of crashing
            // the service.
            return null;
        }
    }
}
