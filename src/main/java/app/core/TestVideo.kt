package app.core

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Where a question's video stands: fetching, ready to play, played to the end, failed. */
sealed class VideoPlayerState {
    data object LoadingState : VideoPlayerState()
    data object ReadyState : VideoPlayerState()
    data object CompleteState : VideoPlayerState()
    data object ErrorState : VideoPlayerState()
}

/**
 * Plays a question's video in [playerView]: fetches it through [fileDownloadRepository] (the
 * media server, then the app's files), plays it once ready and follows the screen's lifecycle.
 */
class VideoPlaybackController(
    private val context: Context,
    private val scope: CoroutineScope,
    private val playerView: PlayerView,
    private val question: Question,
    private val fileDownloadRepository: FileDownloadRepository,
) : DefaultLifecycleObserver {
    private val mutableState = MutableLiveData<VideoPlayerState>(VideoPlayerState.LoadingState)
    val state: LiveData<VideoPlayerState> = mutableState

    private var player: ExoPlayer? = null
    private val fileName = question.mediaInfo.mediaPath.orEmpty()

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> mutableState.value = VideoPlayerState.LoadingState
                Player.STATE_READY -> if (player?.isPlaying != true) mutableState.value = VideoPlayerState.ReadyState
                Player.STATE_ENDED -> mutableState.value = VideoPlayerState.CompleteState
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (!isPlaying && player?.playbackState == Player.STATE_READY) mutableState.value = VideoPlayerState.ReadyState
        }

        override fun onPlayerError(error: PlaybackException) {
            mutableState.value = VideoPlayerState.ErrorState
        }
    }

    /** Fetches the video (unless it is there) and loads it into the player; a failed fetch shows the error. */
    fun retry() {
        if (player != null && mutableState.value != VideoPlayerState.ErrorState) return
        mutableState.value = VideoPlayerState.LoadingState
        scope.launch {
            var failed = false
            withContext(Dispatchers.IO) { fileDownloadRepository.download(fileName) }.onError { failed = true }
            if (failed) {
                mutableState.value = VideoPlayerState.ErrorState
                return@launch
            }
            release()
            player = ExoPlayer.Builder(context).build().also {
                it.addListener(listener)
                it.setMediaItem(MediaItem.fromUri(Uri.parse(fileDownloadRepository.getUrl(fileName))))
                it.prepare()
                playerView.player = it
            }
        }
    }

    fun play() {
        player?.play()
    }

    fun restart() {
        player?.seekTo(0)
        player?.play()
    }

    override fun onPause(owner: LifecycleOwner) {
        player?.pause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        release()
    }

    private fun release() {
        playerView.player = null
        player?.removeListener(listener)
        player?.release()
        player = null
    }
}

/**
 * Shows the first frame of a question's video in [previewImage] until the player is ready, so the
 * page is not blank while the video loads.
 */
class VideoPreviewObserver(
    private val context: Context,
    private val question: Question,
    private val playerView: PlayerView,
    private val previewImage: ImageView,
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        previewImage.visibility = View.VISIBLE
        val file = context.filesDir.walkTopDown().firstOrNull { it.name == question.mediaInfo.mediaPath } ?: return
        runCatching {
            MediaMetadataRetriever().run {
                try {
                    setDataSource(file.path)
                    getFrameAtTime(0)?.let(previewImage::setImageBitmap)
                } finally {
                    release()
                }
            }
        }
    }

    /** The player is ready: the preview gives way to it. */
    fun onVideoReady(scope: CoroutineScope) {
        scope.launch {
            previewImage.animate().alpha(0f).setDuration(200).withEndAction {
                previewImage.visibility = View.GONE
                playerView.visibility = View.VISIBLE
            }
        }
    }
}
