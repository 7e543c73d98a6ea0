package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionInfo;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.EditionRegistry;
import com.tf.common.manager.StringSplitter;
import com.tf.io.XFile;
import com.tf.webtop.toolbar.ToolbarController;

/**
 * Parses and runs launch commands of the form application|operation|file|file|..., optionally
 * ending with the user name and a separator.
 */
public class CommandExecutor
{
	public static final String SEPARATOR = "|";
	public static final String EDIT_OP = "Edit";
	public static final String EDITOR_SUFFIX = "_EDITOR";
	public static final String VIEW_OP = "View";
	public static final String VIEWER_SUFFIX = "_VIEWER";
	public static final String RUN_OP = "Run";

	/**
	 * Read once at class load; every command built here ends with this user name.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	/**
	 * For example, user "kim" gives the suffix "kim|", which stripSeparator removes again before
	 * parsing.
	 */
	public static final String USER_PREFIX = USER_NAME + SEPARATOR;

	/**
	 * user command 에 의해서 app을 실행시킨다.
	 * command 는
	 * application|file pathes 의 조합
	 * application 은 edition 이름과 같다. 
	 * file pathes 는 file full path 들을 | 를 사이에 두고 붙인다.
	 * @param command user command
	 */
	public static boolean launchFromCommand(String command)
	{
		// A null command is rejected before stripping, since stripSeparator calls endsWith on it.
		if (command == null)
			return false;

		// remove the user suffix from the end of the command.
		command = stripSeparator(command);

		// The user suffix must be removed first, or the user name would be split out as an extra
		// part.
		String[] parts = StringSplitter.split(command, SEPARATOR);
		return launchFromParts(parts);
	}

	/**
	 * user command 를 separator 로 parsing 한 array 를 이용해서
	 * app 혹은 file 을 실행시킨다. 
	 * parts array 의 순서는 (0) application, (1) operation, (2) fileList[0], (3) fileList[1], ... 이다. 
	 * @param parts parsed command array
	 */
	public static boolean launchFromParts(String[] parts)
	{
		boolean success = false;

		if (parts != null)
		{
			// Two parts mean application plus operation with no file, so the application itself is
			// launched.
			if (parts.length == 2)
			{
				// application run 
				success = launchApplication(parts[0], parts[1]);
			}
			else if (parts.length == 3
			        && (parts[1].equalsIgnoreCase(EDIT_OP)
			                ||parts[1].equalsIgnoreCase(VIEW_OP)
			                ||parts[1].equalsIgnoreCase(RUN_OP)))
			{
				// file open
				success = openFile(parts[0], parts[1], parts[2]);
			}
			else if (parts.length > 3
			        && (parts[1].equalsIgnoreCase(EDIT_OP)
			                || parts[1].equalsIgnoreCase(VIEW_OP)
			                || parts[1].equalsIgnoreCase(RUN_OP)))
			{
				// For example, parts {"Write","Edit","a.doc","b.doc"} give fileList
				// {"a.doc","b.doc"}.
				String [] fileList = new String[parts.length-2];
				for (int i = 0; i < fileList.length; i++)
				{
					fileList[i] = parts[i+2];
				}
				success = openFiles(parts[0], parts[1], fileList);
			}
			
		}

		// Any other part count, or an operation other than Edit, View or Run with files, yields
		// false.
		return success;
	}

	/**
	 * 지정한 app 을 실행한다.
	 * @param app application name
	 * @param operation (Edit, View, Run)
	 * @return 실행 여부
	 */
	public static boolean launchApplication(String app, String operation)
	{
		if (app == null || operation == null)
		{
			return false;
		}
		
		DebugLog.info(com.tf.common.debug.DebugCategory.WEBTOP, "app = "+app+", op = "+operation);

		// "Config" and "FileManager" are handled here and never looked up in the edition registry.
		if (app.equalsIgnoreCase("Config"))
		{
			// show/hide toolbar
			boolean show = !WebtopConfig.getInstance().supportQuickLaunch();
			// The toolbar is shown only when quick launch is not supported.
			ToolbarController.getInstance().setVisible(show);
			return true;
		}
		if (app.equalsIgnoreCase("FileManager"))
		{
			// Outside the premium edition there is no file manager.
			if (WebtopManager.getInstance().getFileManager() == null)
				return false;
			WebtopManager.getInstance().getFileManager().triggerRefresh(false);
			return true;
		}
		
		// app 이 ThinkFree Office 에 속하는 경우.
		EditionInfo ed = null;
		// Run and Edit both map to the editor edition; View maps to the viewer; any other
		// operation leaves ed null.
		if (operation.equalsIgnoreCase(RUN_OP) || operation.equalsIgnoreCase(EDIT_OP))
		{
			// For example, app "write" with Edit looks up the key "WRITE_EDITOR".
			String key = app.toUpperCase(java.util.Locale.US) + EDITOR_SUFFIX;
			ed = EditionRegistry.getInstance().getEdition(key);
		}
		else if (operation.equalsIgnoreCase(VIEW_OP))
		{
			String key = app.toUpperCase(java.util.Locale.US) + VIEWER_SUFFIX;
			ed = EditionRegistry.getInstance().getEdition(key);
		}
		
		if (ed == null)
			return false;

		String clazz = ed.getClassName();
		DebugLog.info(com.tf.common.debug.DebugCategory.WEBTOP, "CommandExecutor.launchApplication : class = "+clazz);
		if (clazz == null)
			return false;
		
		EditionManager.getInstance().launchEdition(clazz);
		return true;
		
	}

	/**
	 * 지정한 파일을 지정한 동작으로 오픈한다.
	 * @param app 지정된 app 이 null 인 경우엔 자신의 extension 에 맞는 app 으로 open 한다.
	 * @param operation (Edit, View, Run)
	 * @param filePath file full path
	 * @return 실행 여부
	 */
	public static boolean openFile(String app, String operation, String filePath)
	{
		if (operation == null || filePath == null)
		{
			return false;
		}
		DebugLog.debug(com.tf.common.debug.DebugCategory.WEBTOP, "app = "+app+" op = "+operation+" filePath = "+filePath);

		XFile file = new XFile(filePath);
		// Missing files and directories are rejected before any application is chosen.
		if (!file.exists() || file.isDirectory())
		{
			DebugLog.debug(com.tf.common.debug.DebugCategory.WEBTOP, "file doesn't exit or is directory, so just consume request.");
			return false;
		}

		// A path with no dot has no extension to match an application, so it is rejected.
		int pos = filePath.lastIndexOf('.');
		if (pos < 0)
			return false;

		if (app != null)
		{
			// For "a.b.DOC" only the part after the last dot, "doc", is compared.
			String docExt = filePath.substring(pos + 1);
			docExt = docExt.toLowerCase(java.util.Locale.ENGLISH);
			// app 이 ThinkFree Office 에 속하는 경우.

			EditionInfo ed = null;
			if (operation.equalsIgnoreCase(EDIT_OP) || operation.equalsIgnoreCase(RUN_OP))
			{
				String key = app.toUpperCase(java.util.Locale.ENGLISH) + EDITOR_SUFFIX;
				ed = EditionRegistry.getInstance().getEdition(key);
			}
			else if (operation.equalsIgnoreCase(VIEW_OP))
			{
				String key = app.toUpperCase(java.util.Locale.ENGLISH) + VIEWER_SUFFIX;
				ed = EditionRegistry.getInstance().getEdition(key);
			}
			// The named application is used only for Edit or Run and only when its extensions
			// contain the file's extension; otherwise handling falls through to extension-based
			// opening.
			if ((operation.equalsIgnoreCase(EDIT_OP) || operation.equalsIgnoreCase(RUN_OP))
			        && ed != null 
			        && ed.getExtensions().indexOf(docExt) > -1)
			{
				String clazz = ed.getClassName();
				EditionManager.getInstance().openFileWith(clazz, filePath);
				return true;
			}
		}

		// app이 지정되지 않았거나,
		// user 가 Edit 을 했지만 해당하는 application 이 없을때는
		// 그 file 을 확장하는 application으로 실행한다.
		if (operation.equalsIgnoreCase(EDIT_OP) || RUN_OP.equalsIgnoreCase(operation))
		{
			EditionManager.getInstance().openFile(filePath);
			return true;
		}
		else if (operation.equalsIgnoreCase(VIEW_OP))
		{
			EditionManager.getInstance().viewFile(filePath);
			return true;
		}
		return false;

	}
	
	/**
	 * @param filePathes file full path
	 */
	public static boolean openFiles(String app, String operation, String [] filePathes)
	{
		if(filePathes != null)
		{
			for (String filePath : filePathes)
			{
				// Stops at the first file that fails; files opened earlier stay open.
				if (!openFile(app, operation, filePath))
					return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 기본적인 실행 명령을 만든다.
	 * @param application 
	 * @return 명령
	 */
	public static String toCommand(String application)
	{
		// A null application gives just the separator, which parses to no valid command.
		if (application == null)
			return SEPARATOR;
		// For example, "Calc" for user "kim" gives "Calc|kim|".
		return application + SEPARATOR + USER_PREFIX;
	}

	/**
	 * main() 으로 전달된 parameter 들을 
	 * CommandExecutor 가 실행하는 command 로 변환한다.
	 *  
	 * @param mainArgs
	 * @return converted command
	 */
	public static String buildCommand(String[] mainArgs)
	{
		// A null argument array gives a command that launches nothing.
		if (mainArgs == null)
			return SEPARATOR;

		StringBuffer sb = new StringBuffer();

		// With no arguments past the first, Webtop is run: "Webtop|Run|" plus the user suffix.
		if (mainArgs.length <= 1)
		{
			sb.append("Webtop");
			sb.append(SEPARATOR);
			sb.append(RUN_OP);
			sb.append(SEPARATOR);
		}
		// weblaunch 로 실행된 경우
		else if(mainArgs.length == 4 && mainArgs[3].equalsIgnoreCase("weblaunch")){
			sb.append("Office");
			sb.append(SEPARATOR);
			sb.append(RUN_OP);
			sb.append(SEPARATOR);
			
		}else
		{
			// The first argument is skipped; each remaining one becomes a part followed by a
			// separator.
			for (int i = 1, n = mainArgs.length; i < n; ++i)
			{
				DebugLog.info(com.tf.common.debug.DebugCategory.WEBTOP, "CommandExecutor.convertToCommand : part = "+mainArgs[i]);
				sb.append(mainArgs[i]);
				sb.append(SEPARATOR);
			}
		}
		sb.append(USER_PREFIX);
		
		return sb.toString();
	}
	/**
	 * 사용자명도 parse해버리기 때문에 사용자명을 짜른다.
	 * @param command
	 * @return 사용자명이 제거된 command
	 */
	public static String stripSeparator(String command)
	{
		// Removes only a suffix that matches the current user exactly; any other ending is kept.
		if(command.endsWith(USER_PREFIX))
		{
			command = command.substring(0, command.length() - USER_PREFIX.length());
		}
		return command;
	}
}
