package com.sylara.dicom.monitor.monitors;

import com.sylara.dicom.monitor.config.Configs;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches a folder and, when recursive, every folder below it, also those made later; blocks in
 * the constructor and calls the callback for each event until no watched folder is left.
 */
public class WatchDir {
	private final WatchService watcher;
	/**
	 * Events name the child relative to its folder, so each key must map back to that folder.
	 */
	private final Map<WatchKey, Path> keys = new HashMap<WatchKey, Path>();
	private final boolean recursive;
	private final FileActionCallback callback;

	public WatchDir(File dir, boolean recursive, FileActionCallback callback) throws Exception {
		this.watcher = FileSystems.getDefault().newWatchService();
		this.recursive = recursive;
		this.callback = callback;

		if (recursive) {
			// Files already there at start are not reported; only later changes are.
			registerAll(dir.toPath(), false);
		} else {
			register(dir.toPath());
		}
		// Doesn't return until every watched folder is gone, so the caller's thread is held for
		// that whole time.
		processEvents();
	}

	private void register(Path dir) throws IOException {
		// OVERFLOW isn't asked for here but can still be delivered.
		WatchKey key = dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE,
				StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
		keys.put(key, dir);
	}

	/**
	 * Registers start and every folder below it; with report, the files found are reported as
	 * created, since they were written before their folder was watched.
	 */
	private void registerAll(Path start, final boolean report) throws IOException {
		Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				register(dir);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
				if (report) {
					callback.create(file.toFile());
				}
				return FileVisitResult.CONTINUE;
			}
		});
	}

	private void processEvents() throws InterruptedException {
		while (true) {
			// Blocks until some watched folder has an event.
			WatchKey key = watcher.take();
			Path dir = keys.get(key);
			// The key's folder was already removed from the map, so its events are skipped.
			if (dir == null) {
				continue;
			}

			for (WatchEvent<?> event : key.pollEvents()) {
				WatchEvent.Kind<?> kind = event.kind();
				if (kind == StandardWatchEventKinds.OVERFLOW) {
					// Lost events are dropped, not rescanned, so a file lost this way is never
					// reported.
					continue;
				}

				// The context is the child's name relative to dir.
				Path child = dir.resolve((Path) event.context());
				if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
					callback.create(child.toFile());
					// NOFOLLOW_LINKS keeps a link to a folder from being walked and watched.
					if (recursive && Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
						try {
							// The walk reports files written into the new folder before it was
							// watched, so such a file may be reported twice.
							registerAll(child, true);
						} catch (IOException e) {
							// A folder that can't be walked is logged and stays unwatched; the
							// loop goes on.
							Configs.sysLog.error("watch dir error: " + child + "\t" + e.getMessage());
						}
					}
				} else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
					callback.delete(child.toFile());
				} else {
					// Only MODIFY can reach this branch.
					callback.modify(child.toFile());
				}
			}

			// A key that can't be reset belongs to a folder that is gone.
			if (!key.reset()) {
				keys.remove(key);
				if (keys.isEmpty()) {
					// No folder is left to watch, so the loop and the constructor end.
					break;
				}
			}
		}
	}
}
