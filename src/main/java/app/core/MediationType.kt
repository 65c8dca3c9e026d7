package app.core

/** Which network serves the app's ads: AdMob, Yandex through its mediation, or Yandex directly. */
enum class MediationType { Admob, YandexMediation, Yandex }
