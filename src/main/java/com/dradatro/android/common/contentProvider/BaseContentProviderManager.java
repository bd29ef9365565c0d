package com.dradatro.android.common.contentProvider;

/**
 * Base of the app's storage managers. Each storage job is an operation that a manager runs
 * synchronously on the calling thread, so the caller reads its result right after running it.
 * Operations of all managers run one at a time; an operation may run further operations.
 */
public abstract class BaseContentProviderManager {

    private static final Object OPERATION_LOCK = new Object();

    /**
     * One storage job of a manager; its result, if it has one, is read after it ran.
     */
    public abstract class ContentProviderManagerOperation<T> {

        private T result;

        public abstract void execute();

        protected void setResult(T result) {
            this.result = result;
        }

        public T getResult() {
            return result;
        }
    }

    /**
     * Runs the operation on the calling thread and returns once it is done.
     */
    public static void executeOperation(ContentProviderManagerOperation<?> operation) {
        synchronized (OPERATION_LOCK) {
            operation.execute();
        }
    }

    /**
     * Same as {@link #executeOperation}.
     */
    public static void runOperation(ContentProviderManagerOperation<?> operation) {
        executeOperation(operation);
    }

    /**
     * Transactions are the storage's business: a manager whose storage has them overrides these.
     */
    protected void beginTransaction() {
    }

    protected void commitTransaction() {
    }

    protected void rollbackTransaction() {
    }
}
