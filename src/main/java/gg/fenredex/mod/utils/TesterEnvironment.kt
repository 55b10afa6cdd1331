package gg.fenredex.mod.utils

import gg.fenredex.mod.MantleConstants
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * Extra output for testers: in tester mode the prints go to the log with a tester prefix, and do
 * nothing otherwise.
 */
object TesterEnvironment {
    private val logger = LogManager.getLogger("Mantle Tester")

    fun runIfTester(block: () -> Unit) {
        if (MantleConstants.testerMode) block()
    }

    /**
     * Logs whether or not tester mode is on; only the IfTester variants check the mode.
     */
    fun print(message: String) {
        logger.info("[Tester] $message")
    }

    fun printIfTester(message: String) = runIfTester { print(message) }

    /**
     * The given logger gets the message in every mode, the tester log only in tester mode.
     */
    fun printIfTesterAndInfo(logger: Logger, message: String) {
        printIfTester(message)
        logger.info(message)
    }

    fun printIfTesterAndError(logger: Logger, message: String, throwable: Throwable? = null) {
        printIfTester(message)
        logger.error(message, throwable)
    }
}
