package com.dormevo.timesheet.service;

import androidx.core.content.FileProvider;

/**
 * The provider of authority com.dormevo.timesheet.provider. The sync framework needs a provider
 * for the authority the sync adapter syncs (the adapter talks to the database directly, so the
 * provider has no data of its own), and the same authority shares files (invoice PDFs in the
 * files directory, exported reports in the cache directory, see res/xml/file_paths.xml), so one
 * FileProvider serves both.
 */
public class SyncProvider extends FileProvider {
}
