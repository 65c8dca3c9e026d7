package app.core;

/**
 * An error that an {@link AsyncResult} carries; {@link AppError} is the leaderboard's. The text is
 * what a screen may show, or null where the error has none.
 */
public interface ErrorBase {
    String getMessage();
}
