/*
 * Exercises the leaderboard client against a LeaderboardServer that is started locally for each
 * test with eight icons for this package, wired through the same provider factories as the app
 * graph. LeaderboardRepository makes the calls, and LeaderboardRepository2 adds the locally kept
 * account through LeaderboardPrefs, so many checks read both the server's answer and the stored
 * prefs. The tests cover request signing, registering and renaming, points kept while the server
 * is closed, the random opponent, and how error codes map to AppError values.
 */
package app.core

import com.exam.data.leaderboard.stub.LeaderboardServer
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The leaderboard account against the replacement server, wired as DaggerAppComponent wires it. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LeaderboardServer
    private lateinit var repository: LeaderboardRepository
    private lateinit var prefs: LeaderboardPrefs
    private lateinit var account: LeaderboardRepository2

    @Before
    fun setUp() {
        // The server is given eight icons under this app's package name, so a user registered here
        // comes back with an icon whose url the prefs can keep.
        server = LeaderboardServer(
            mapOf(app.packageName to (1..8).map { LeaderboardServer.Icon(it, "icons/$it.png", "icon $it") })
        ).start()
        val json = ProvideJsonFactory.provideJson()
        val api = ProvideLeaderboardApiFactory.provideLeaderboardApi(json)
        repository = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(AppInfo(app), api, json)
        prefs = ProvideLeaderboardPrefsFactory.provideLeaderboardPrefs(app)
        account = ProvideLeaderboardRepository2Factory.provideLeaderboardRepository2(prefs, repository)
    }

    @After
    fun tearDown() = server.close()

    /**
     * These helpers cast without checking the result kind, so an unexpected error or success
     * surfaces as a ClassCastException naming the actual type.
     */
    private fun <T> AsyncResult<T>.data(): T = (this as AsyncResult.SuccessResult<T>).data

    private fun AsyncResult<*>.error(): ErrorBase = (this as AsyncResult.ErrorResult).error

    @Test
    fun signatureOfAKnownRequestAndTheHeaderThatCarriesIt() {
        val body = """{"id":7,"bundle_id":"ray.prawo_jazdy"}"""
        val date = "2024-05-01T12:30:00+02:00"
        // Fixed inputs give a fixed signature, which pins the scheme: any change to how the five
        // parts are joined or hashed changes these values.
        assertEquals("b37a7e41d63bb3493c75a07d4e79b8b5", HmacSigner.sign("nonce-1", "POST", "/v1/get-user", date, body))
        // a blank body is signed as an empty line
        assertEquals("91969df1cbbc6d7470b755fe00cbdd2c", HmacSigner.sign("nonce-1", "POST", "/v1/get-user", date, ""))

        val request = HttpRequest(method = "POST", url = "/v1/get-user")
        val header = request.authHeader(body)
        // The header has the form "HMAC nonce:signature"; the nonce is pulled back out so the
        // signature can be recomputed over the request's own date.
        val nonce = header.removePrefix("HMAC ").substringBefore(":")
        assertEquals("HMAC $nonce:" + HmacSigner.sign(nonce, "POST", "/v1/get-user", request.date, body), header)
        // A second header for the same body differs, so each call puts a new nonce or timestamp
        // into the signature.
        assertNotEquals(header, request.authHeader(body))

        // the Date value carries the zone's offset, minutes included
        val zone = TimeZone.getDefault()
        try {
            // Kolkata is five and a half hours ahead of UTC, so this pattern checks that the half
            // hour reaches the offset instead of being dropped.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
            assertTrue(HmacSigner.formatTimestamp().matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\+05:30""")))
            // west of UTC, and with daylight saving (one of the two is on it at any date), it still names now
            for (id in listOf("America/New_York", "Australia/Sydney")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                // Parsing the stamp as an OffsetDateTime and requiring it to be within a minute of
                // Instant.now() catches an offset with the wrong sign or one that ignores daylight
                // saving.
                val stamp = OffsetDateTime.parse(HmacSigner.formatTimestamp())
                assertTrue(Duration.between(stamp.toInstant(), Instant.now()).abs().seconds < 60)
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun registerRenameAndGetUserReturnsTheNewName() = runBlocking {
        assertTrue(account.register("amp-1") is AsyncResult.SuccessResult)
        assertTrue(account.isAvailable())

        assertTrue(account.saveNickname("Speedy") is AsyncResult.SuccessResult)
        val user = account.getUser().data()
        assertEquals(prefs.getLocalUserId(), user.id)
        assertEquals("Speedy", user.nickname)
        // After the rename, the prefs hold the same id, nickname and icon url that the server
        // returned.
        assertEquals("Speedy", prefs.stateFlow.value.nickname)
        assertEquals(user.icon.url, prefs.getIconUrl())
    }

    @Test
    fun pointsAfterTestsAreAddedAndKeptWhileTheServerIsAway() = runBlocking {
        account.register("amp-1")
        // Both emit kinds reach the server while it is up: 5 + 3 gives 8 points, and the local
        // queue is left empty.
        account.emit(5, EmitKind.Once)
        account.emit(3, EmitKind.Delayed)
        val user = account.getUser().data()
        assertEquals(8, user.points)
        assertEquals(8, user.additionalInfo!!.totalPoints)
        assertTrue(prefs.loadPoints().isEmpty())

        server.close()
        // Results emit their points at once on the IO threads: none is lost.
        List(20) { launch(Dispatchers.IO) { account.emit(2, EmitKind.Once) } }.joinAll()
        // With the server closed, each of the 20 emits of 2 points is kept locally. The total of
        // 40 = 20 × 2 shows that the queue holds one entry per point and that the concurrent
        // writes lose none.
        assertEquals(40, prefs.loadPoints().size)
    }

    @Test
    fun theRandomOpponentIsNeverTheUserItself() = runBlocking {
        // alone on the leaderboard there is no opponent
        account.register("amp-1")
        // fold takes the success branch first and the failure branch second. With only the user
        // registered, the failure is UnexpectedError.
        assertEquals(AppError.FailureKind.UnexpectedError, account.getFakeEnemy().fold({ null }, { it }))

        repository.register("Rival", "amp-2")
        // Ten draws with a single rival must all return the rival and never the local user's id.
        repeat(10) {
            val enemy = account.getFakeEnemy().fold({ it }, { null })!!
            assertEquals("Rival", enemy.nickname)
            assertNotEquals(prefs.getLocalUserId(), enemy.id)
        }
    }

    @Test
    fun serverErrorsAreSurfacedAsTheCodeMapsThem() = runBlocking {
        // -1 is answered without a call; an id the server doesn't know comes back as code 10
        assertEquals(AppError.MessageError.UserNotRegistered("User not registered"), repository.getUser(-1).error())
        // 999 is not registered on the server, and the reply maps to the same UserNotRegistered
        // value as the local check for -1.
        assertEquals(AppError.MessageError.UserNotRegistered("User not registered"), repository.getUser(999).error())

        account.register("amp-1")
        repository.register("Rival", "amp-2")
        // nickname rules: taken (12), length (11), empty (1) all mean WrongNickname, with the server's text
        assertEquals("Nickname is already taken", account.saveNickname("rival").error().message)
        assertEquals("Nickname must be 3 to 20 characters long", account.saveNickname("ab").error().message)
        assertTrue(account.saveNickname("   ").error() is AppError.MessageError.WrongNickname)
        // A rejected nickname is not kept in the prefs.
        assertNotEquals("rival", prefs.getOrCreateNickname())

        // a server that can't be reached
        server.close()
        // Once the server is closed, the connection failure maps to NetworkError rather than to a
        // message error.
        assertEquals(AppError.FailureKind.NetworkError, account.getUser().error())
    }
}
