package me.evritro.rc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the plug-in, run on the stand-in server as it starts the built plug-in, with Ana
 * (BRandomChat.admin) and Bia online.
 */
class MainTest {
	/**
	 * JUnit makes this folder for each test and deletes it afterwards; every server folder is
	 * created inside it.
	 */
	@TempDir
	Path dir;
	/**
	 * Holds the output of every server a test starts, since one test may start several; it is
	 * decoded as UTF-8, the charset the server prints with.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Path folder;
	private Server server;
	/**
	 * Length of printed already handed out by send; it is never reset, so after a second start in
	 * one test send still returns only the new text.
	 */
	private int read;

	// Starts the plug-in in a folder of its own; pairs of texts change the bundled config.yml first.
	private String start(boolean legendchat, String... changes) throws Exception {
		folder = Files.createTempDirectory(dir, "server");
		if (changes.length > 0) {
			String config = Files.readString(Path.of("src/main/resources/config.yml"));
			// Changes come in pairs, old text then new, and String.replace swaps every occurrence;
			// an odd count throws ArrayIndexOutOfBoundsException, and a text that is not found
			// changes nothing. Example: "Tamanho: 5", "Tamanho: 300" sets the code length to 300.
			for (int i = 0; i < changes.length; i += 2) config = config.replace(changes[i], changes[i + 1]);
			Files.createDirectories(folder.resolve("plugins/BRandomChat"));
			Files.writeString(folder.resolve("plugins/BRandomChat/config.yml"), config);
		}
		// The stream flushes on each println, so printed already holds every line when input
		// returns.
		server = new Server(new PrintStream(printed, true, "UTF-8"), folder.toFile(), legendchat);
		server.load(new File("target/classes"));
		// The returned text is whatever enabling and these two joins printed; Ana gets the admin
		// permission and Bia gets none.
		return send("join Ana BRandomChat.admin", "join Bia");
	}

	// Types the lines and returns what the server printed meanwhile.
	private String send(String... lines) {
		// Each input also runs the scheduler's pending tasks, so work the plug-in hands to the
		// main thread is printed before the next line is typed.
		for (String line : lines) server.input(line);
		String all = printed.toString(UTF_8);
		String since = all.substring(read);
		read = all.length();
		return since;
	}

	private static String code(String printed) {
		// Only the first match in Ana's copy of the broadcast is used; the code is the run of
		// non-space characters after §f.
		Matcher matcher = Pattern.compile("\\[Ana\\] §7O primeiro a digitar §f(\\S+) §7no chat ganha §a100§7!").matcher(printed);
		assertTrue(matcher.find(), printed);
		return matcher.group(1);
	}

	private static void assertWon(String printed, String winner) {
		// The prize goes through the console, then each player must see the end notice, the winner
		// line and a line beginning §7§m, in that order.
		assertTrue(printed.contains("console executa: /eco give " + winner + " 100\n"), printed);
		for (String player : new String[] { "Ana", "Bia" }) {
			assertTrue(printed.contains("[" + player + "] §bBRandomChat §7Evento encerrado!\n[" + player + "] §f" + winner
					+ " §7digitou o codigo primeiro e ganhou §a100§7!\n[" + player + "] §7§m"), printed);
		}
	}

	@Test
	void enableWritesTheDefaultConfigAndFindsNoLegendchat() throws Exception {
		String printed = start(false);
		assertTrue(printed.startsWith("[console] §b(!) BRandomChat ativado (!)\n[console] §4(!) LegendChat nao foi encontrado (!)\n"), printed);
		// No changes were given, so start wrote no config; this file is the copy the plug-in made
		// on enable.
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(folder.resolve("plugins/BRandomChat/config.yml")));
	}

	@Test
	void helpForPlayerAndConsole() throws Exception {
		start(false);
		assertEquals("Ana executa: /BRandomChat\n"
				+ "[Ana] §bBRandomChat §7/BRandomChat Iniciar - Inicia o evento\n"
				+ "[Ana] §bBRandomChat §7/BRandomChat Parar - Para o evento\n"
				+ "[Ana] §bBRandomChat §7/BRandomChat reload - Recarrega a configuração\n", send("chat Ana /BRandomChat"));
		// The console's help is only searched, for the Cancelar line that the player's help lacks.
		assertTrue(send("BRandomChat").contains("[console] §bBRandomChat §7/BRandomChat Cancelar - Para o evento\n"));
	}

	@Test
	void startBroadcastsTheCodeToEveryPlayer() throws Exception {
		start(false);
		String printed = send("chat Ana /BRandomChat iniciar");
		String code = code(printed);
		assertTrue(code.matches("[0-9A-Za-z]{5}"), code);
		// split drops the trailing empty string, so this counts the lines after the echo: 8
		// broadcast lines for Ana and Bia together.
		assertEquals(8, printed.split("\n").length - 1, printed);
		assertTrue(printed.contains("[Bia] §bBRandomChat §7Evento iniciado!\n[Bia] §7O primeiro a digitar §f" + code + " §7no chat"), printed);
		// A second start while a round runs is refused, and Bia is sent nothing.
		assertEquals("Ana executa: /BRandomChat iniciar\n[Ana] §bBRandomChat §cJa existe um evento ocorrendo!\n", send("chat Ana /BRandomChat iniciar"));
		assertWon(send("chat Bia " + code), "Bia");
	}

	@Test
	void stopEndsTheRoundForPlayerAndConsole() throws Exception {
		start(false);
		String code = code(send("chat Ana /BRandomChat iniciar"));
		String printed = send("chat Ana /BRandomChat parar");
		assertTrue(printed.contains("[Bia] §bBRandomChat §7Evento cancelado!\n[Bia] §7Ninguem ganhou o premio de §a100§7.\n"), printed);
		// Once the round is cancelled, the old code is ordinary chat.
		assertEquals("<Bia> " + code + "\n", send("chat Bia " + code));
		// The console can also start a round and end it with cancelar.
		code = code(send("BRandomChat iniciar"));
		assertTrue(send("BRandomChat cancelar").contains("[Ana] §bBRandomChat §7Evento cancelado!"));
		assertEquals("<Bia> " + code + "\n", send("chat Bia " + code));
	}

	@Test
	void reloadReadsTheEditedConfigAndEndsTheRound() throws Exception {
		start(false);
		String code = code(send("chat Ana /BRandomChat iniciar"));
		Path config = folder.resolve("plugins/BRandomChat/config.yml");
		// The file is edited after enable, so only reload can pick up the new length.
		Files.writeString(config, Files.readString(config).replace("Tamanho: 5", "Tamanho: 9"));
		assertEquals("Ana executa: /BRandomChat reload\n[Ana] §bBRandomChat §aConfiguracao recarregada!\n", send("chat Ana /BRandomChat reload"));
		// Reload also ended the running round, because the old code no longer wins.
		assertEquals("<Bia> " + code + "\n", send("chat Bia " + code));
		assertEquals(9, code(send("chat Ana /BRandomChat iniciar")).length());
	}

	@Test
	void theCodeInPlainChatWinsOnce() throws Exception {
		start(false);
		String code = code(send("chat Ana /BRandomChat iniciar"));
		assertEquals("<Bia> ola\n", send("chat Bia ola"));
		// The code with an extra letter is plain chat, so the whole message must match.
		assertEquals("<Bia> " + code.toLowerCase() + "x\n", send("chat Bia " + code.toLowerCase() + "x"));
		// Lower case differs only when the code has a capital letter; it must then not win, so the
		// match keeps case.
		if (!code.equals(code.toLowerCase())) assertEquals("<Bia> " + code.toLowerCase() + "\n", send("chat Bia " + code.toLowerCase()));
		String printed = send("chat Bia " + code);
		assertWon(printed, "Bia");
		// The winning line is cancelled and never shows as chat.
		assertFalse(printed.contains("<Bia>"), printed);
		// After a win, the same code is plain chat again.
		assertEquals("<Ana> " + code + "\n", send("chat Ana " + code));
	}

	@Test
	void theCodeThroughLegendchatIsWonByLc() throws Exception {
		assertTrue(start(true).contains("[console] §a(!) LegendChat encontrado (!)\n"));
		String code = code(send("chat Ana /BRandomChat iniciar"));
		// With Legendchat enabled, ordinary chat passes both events and prints twice, Legendchat's
		// line first.
		assertEquals("[Legendchat] <Bia> ola\n<Bia> ola\n", send("chat Bia ola"));
		String printed = send("chat Bia " + code);
		assertWon(printed, "Bia");
		assertFalse(printed.contains("[Legendchat] <Bia>"), printed);
	}

	@Test
	void aPlayerWithoutPermissionGetsNoReply() throws Exception {
		start(false);
		// Without the permission the command is only echoed: no help, no refusal, and no round
		// starts, since Ana's start succeeds afterwards.
		assertEquals("Bia executa: /BRandomChat\nBia executa: /BRandomChat iniciar\n", send("chat Bia /BRandomChat", "chat Bia /BRandomChat iniciar"));
		assertTrue(send("chat Ana /BRandomChat iniciar").contains("Evento iniciado!"));
	}

	@Test
	void generatorsChooseThePool() throws Exception {
		// Three starts in one test, each with a new server and folder. Turning numbers off with
		// length 300 leaves only letters.
		start(false, "Numeros: true", "Numeros: false", "Tamanho: 5", "Tamanho: 300");
		assertTrue(code(send("chat Ana /BRandomChat iniciar")).matches("[A-Za-z]{300}"));
		start(false, "Letras: true", "Letras: false", "Tamanho: 5", "Tamanho: 300", "CaracteresAdicionais: ''", "CaracteresAdicionais: '#'");
		String code = code(send("chat Ana /BRandomChat iniciar"));
		// With letters off and '#' added, the pool is digits and '#'; at least one '#' must appear
		// among the 300 characters.
		assertTrue(code.matches("[0-9#]{300}") && code.contains("#"), code);
		start(false, "Letras: true", "Letras: false", "Numeros: true", "Numeros: false");
		// With both generators off, the start is refused.
		assertEquals("Ana executa: /BRandomChat iniciar\n[Ana] §bBRandomChat §cVocê não pode desabilitar todos os geradores\n", send("chat Ana /BRandomChat iniciar"));
	}
}
