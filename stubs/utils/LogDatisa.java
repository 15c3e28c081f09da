package utils;

/**
 * Stand-in for the maker's logging library, which no registry serves: the application logger
 * writes its messages to standard error.
 */
public class LogDatisa {

	private static final LogDatisa loggerAplicacion = new LogDatisa();

	public static LogDatisa getLoggerAplicacion() {
		return loggerAplicacion;
	}

	public void error(String mensaje) {
		System.err.println("ERROR " + mensaje);
	}
}
