package app.data.repository

import app.auth.remote.AuthRepository

class SignatureBuilder(remoteDataSource: AuthRepository)
