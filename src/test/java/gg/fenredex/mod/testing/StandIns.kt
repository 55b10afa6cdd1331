package gg.fenredex.mod.testing

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import standin.game.StandInGame
import standin.servers.StandInServers

const val STEVE = "83c73509-26a2-4b5f-8c50-49fe53b4c8cb"
const val ALEX = "15a42d8a-c5a8-4c59-8b57-7b4248db4c1d"

/**
 * The stand-in servers and game on the ports and files the surefire configuration points the mod
 * at. The mod is made of singletons, so each test class (its own JVM) boots one game.
 */
object StandIns {
    /**
     * Both properties must be set, or Paths.get fails and the object cannot be initialised.
     */
    private val stateDir: Path = Paths.get(System.getProperty("standin.dir"))
    private val dataFile: Path = Paths.get(System.getProperty("standin.data"))

    fun startServers(withApp: Boolean = true, fresh: Boolean = true): StandInServers {
        // A fresh start deletes state.json, so nothing saved by an earlier run carries over.
        if (fresh) Files.deleteIfExists(stateDir.resolve("state.json"))
        return StandInServers.start(dataFile, 18787, if (withApp) 17950 else null, 443, stateDir)
    }

    fun startGame(username: String = "Steve", uuid: String = STEVE, token: String = "steve-access-token"): StandInGame =
        StandInGame.start(username, uuid, token)
}

/**
 * Polls until the condition holds, failing after the timeout.
 */
fun eventually(seconds: Int = 10, condition: () -> Boolean) {
    // A condition that already holds returns at once; 10 s gives about 100 polls 100 ms apart.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $seconds s")
        Thread.sleep(100)
    }
}
