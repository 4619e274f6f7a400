package app.data.repository

import app.auth.remote.AuthRepository

class SignatureBuilder(cameraRepositor: AuthRepository)
