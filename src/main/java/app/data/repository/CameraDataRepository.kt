/*
 * Declares a repository constructed from an AuthRepository, with no members.
 */
package app.data.repository

import app.auth.remote.AuthRepository

class CameraDataRepository(remoteDataSource: AuthRepository)
