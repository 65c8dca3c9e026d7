/*
 * Builds a fixed list of user reviews picked by the app flavor, and offers a copy of it repeated
 * up to a minimum length. The constructor asks FlavorSelector once, in the order pro, standard,
 * lite, and stores the matching literal list in the reviews field, or an empty list when no check
 * passes. getPaddedReviews reads that field, copies it and doubles the copy until it holds at
 * least 200 entries, so the field itself never changes across calls. The field is the only state
 * the two share, and the constructor fills it before any call can reach it.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Holds no state besides reviews. Each instance runs the flavor checks again when it is built, so
 * two instances made under the same flavor hold equal lists. The class is final, so no subclass
 * can change how the list is chosen or padded.
 */
public final class ReviewList {
    /**
     * Set once in the constructor and public, so callers may read it directly; its order is the
     * order written in the constructor. getPaddedReviews copies it afresh on each call instead of
     * caching a padded version. In the three flavor branches it is the list built by
     * CollectionsKt.listOf; in the fallback it is a new ArrayList.
     */
    public final List<UserReview> reviews;

    /**
     * The flavor checks run as a chain of conditional expressions, so the first check that returns
     * true decides the list, and the later checks are never called for it. If the selector
     * reported more than one flavor as true, pro would win over standard and standard over lite.
     * Each branch lists its reviews in the order they are shown, and that order carries through to
     * getPaddedReviews, which repeats the list in the same sequence. The fallback branch gives an
     * empty ArrayList, which getPaddedReviews treats as its empty case.
     */
    public ReviewList() {
        // Each flavor shows its own set of reviews; any other flavor gets none.
        this.reviews = FlavorSelector.INSTANCE.isProFlavor() ? CollectionsKt.listOf(
                new UserReview("Jory", "Easy to use and very relevant questions. Everything needed to pass in one app."),
                new UserReview("Calum Fenwick", "Very good app"),
                new UserReview("Derek Amadi", "Highly speedy and accurate"),
                new UserReview("Lacey Thornton", "Passed 1st time with this app fab"),
                new UserReview("owen marsh", "Helped me pass. Dvsa test hazard perception and highway code all in one place and really easy to use."),
                new UserReview("buena onda", "I pass first time mostly b/c of this app. I highly recommend it."),
                new UserReview("Mai Tran", "This app offers many more questions for me to practice on the theory"),
                new UserReview("Nadia Qureshi", "This app is awesome 👌 I gave to 5 stars"),
                new UserReview("rob keel", "Just used this app (and only this app) to pass my theory test 1st time. 49/50. It was so near the actually questions I'd finished in 15 minutes. I was at 92% ready according to the app."),
                new UserReview("Adewale Ogun", "Good app."),
                new UserReview("Hilary JEM", "I've passed my test using only this"),
                new UserReview("sana iqbal", "it gives you alot more questions and alot more to learn, passed theory 49/50... With the help of this app. Great one to use"),
                new UserReview("Fatou Kone", "The application is really helpful I love it"),
                new UserReview("liam ashworth", "Helped me pass my theory test"),
                new UserReview("Megan Dunlop", "Excellent, passed my test with 49/50 first time after only revising a day before (I still don't know which one I got wrong)."),
                new UserReview("Clemence Berthier", "It is great for memorising question and provides hints as well as explaining the answers to the question."),
                new UserReview("Reza karimi", "The best driving theory test"),
                new UserReview("Blessing Owusu", "I used this app and passed my theory test today. I'm giving it 5 stars because it a great app and if you able to practice all of it the actual test will be easy. Thank you."),
                new UserReview("GODWIN ADAMU", "Best ever.."),
                new UserReview("Priya's Diaries", "Passed my test in first attempt. Absolutely brilliant app. Covers all the questions. All you need is to practice and revise before test. Paid and practiced on this app Not disappointed at all. I will recommend."),
                new UserReview("Andrea Sofia", "Very good app. Nice nice."),
                new UserReview("Pablo Ruben Ortega", "Love it nice app exelent for passing the theory driving test"),
                new UserReview("Luke Bellamy", "Amazing"),
                new UserReview("Chioma Okafor", "This app is great, l have learnt a lot from it, it teaches and corrects any question that l failed. Is the best👍"),
                new UserReview("Karim Benali", "Great way to learn, gives an explanation of any wrong answers. Keeps track of progress."),
                new UserReview("Edna Carter", "Easy to use"),
                new UserReview("Gemma Pryce", "Excellent app, I passed my theory first time with this. Would definitely recommend."),
                new UserReview("Bobo and Us", "Very easy very cool 👍🏻")
        ) : FlavorSelector.INSTANCE.isStandardFlavor() ? CollectionsKt.listOf(
                new UserReview("Krzysztof Wróbel", "Jest ok fajna apka pomocna myślę że się na niej wyuczę na 5 z plusem \uD83D\uDE01\uD83D\uDE02"),
                new UserReview("Oskar Kowal", "Super"),
                new UserReview("Franek 212", "Dziękuję!"),
                new UserReview("Jacek Lenart", "Bardzo pomocna aplikacja"),
                new UserReview("Ola Pietrzak", "Ale jeśli chodzi o całą koncepcje tej aplikacji to jest naprawdę najlepsza, statystyki, opracowanie błędów i tak dalej i tak dalej, SUPER !!! normalnie za jakość filmików 4,5 gwiazdek. Ale nie ma co grymasić."),
                new UserReview("Bogdan Krawiec", "Super polecam !"),
                new UserReview("Jędrek", "Zdane za pierwszym"),
                new UserReview("Rafał Sikora", "Bardzo fajna aplikacji polecam"),
                new UserReview("Iza Olszewska", "Super !! Polecam :)"),
                new UserReview("Kamil Rutkowski", "Mam nadzieję że na egzaminie w maju też będzie 5 gwiazdek \uD83D\uDE09"),
                new UserReview("Justyna Pawlak", "Bardzo polecam. Mała podpowiedź dla tych co się dopiero uczą: zróbcie najpierw wszystkie pytania po kolei dopiero potem testy\uD83D\uDE09 74/74"),
                new UserReview("Szymon Bąk", "Jestem bardzo zadowolony,znalazłem tutaj wszystko.Po pobraniu można uczyć do skutku."),
                new UserReview("Roch Zawada", "Świetna pomoc na egzamin. Dzięki!"),
                new UserReview("Lila Mun", "Najlepsza aplikacja do nauki!! pytania takie same jak na egzaminie polecam! \uD83D\uDE0A"),
                new UserReview("Henryk Ostrowski", "Polecam tą aplikację wszystkim znajomym"),
                new UserReview("Leszek Górski", "Spoko apka pomaga i sprawnie działa"),
                new UserReview("Dawid Sobczak", "Piekna, sprawna w obsłudze. Łatwo zaobserwować swoje błędy. Dzieki czemu mozna nad nimi pracowac"),
                new UserReview("Olaf Kaczmarek", "Polecam tą aplikacje bardzo dobra\uD83D\uDC4C dzięki niej zdałem teorie"),
                new UserReview("Witold Zając", "Świetna aplikacja !! Polecam"),
                new UserReview("Przemek Jasiński", "Świetna aplikacja, przygotowywałem się tylko na niej i zdałem za pierwszym razem egzamin teoretyczny na 100%."),
                new UserReview("Halina Szczepańska", "Aplikacja super! Pracuję z nią już jakiś czas i jestem zadowolona Polecam"),
                new UserReview("Agata Wilk", "Bardzo fajna apka :)"),
                new UserReview("Ula Be", "Bardzo dobra aplikacja do nauki testów na prawo jazdy \uD83D\uDE0C"),
                new UserReview("Marek Sowa", "Jesteś kierowcą z długim stażem? To sprawdź swoją wiedzę! Zobaczysz że nie zawsze masz rację na drodze :) Polecam wszystkim tą aplikację ! ! !"),
                new UserReview("Daria Borkowska", "Super"),
                new UserReview("TYGRYS ziomal", "Uczyłem się tylko z tej apki i zdałem za pierwszym razem to znaczy że bardzo dobra \uD83D\uDC4D"),
                new UserReview("Bożena Kurek", "Testy są bordzo świetne Polecam"),
                new UserReview("Kubi 313", "Super aplikacja bardzo pomocna zdałem za pierwszym ucząc się tylko z tej aplikacji polecam"),
                new UserReview("Beata WÓJCIK", "Polecam z całego serca. Niezależnie czy się uczę lub egzamin. Pytania są przerabiane i jest wytłumaczone jak i dlaczego. Gorąco polecam"),
                new UserReview("Tadek Tadek", "Super aplikacja pomogła mi zdać"),
                new UserReview("Paulina Mazur", "Jestem bardzo zadowolona z aplikacji\uD83D\uDE01"),
                new UserReview("Zenek Kalinowski", "Dobra gra dla przypomnienia ,zza kierownicy"),
                new UserReview("Ryszard Pękala", "Witam bardzo dobre naczanie 5 +zdalem za pierwszym razem nie wierzyłem ale udało się polecam każdemu"),
                new UserReview("Lucky_seven", "Właśnie zdałam wewnętrzny na 100%!!\uD83D\uDE06 Bardzo polecam! Dobrze mnie przygotowała \uD83D\uDC4C"),
                new UserReview("Jolanta Czajka", "Bardzo fajne"),
                new UserReview("Klaudia Rogalska", "Dobrze uczy"),
                new UserReview("41 - 17", "Najlepsza apka do testów z jakiej korzystałem"),
                new UserReview("Zuzanna Michalak", "Naprawdę okej"),
                new UserReview("Hubert Kotlarz", "Pomogła! Dzięki!")
        ) : FlavorSelector.INSTANCE.isLiteFlavor() ? CollectionsKt.listOf(
                new UserReview("Bublik Bublik", "Если хочешь быть готовым к здаче на 100 процентов, это то что нужно ! Советую экспрес подготовку ! Авторам огромное спасибо , а вам удачи на сдачи !!!"),
                new UserReview("Виктор Лесников", "Классное приложение!!! Спасибо разработчикам!!! Именно благодаря нему подготовился к сдаче теоретического экзамена в автошколе и ГИБДД. Просто ежедневно несколько раз в день заходил в приложение и решал по несколько билетов. Особенно понравилось наличие различных режимов: нон-стоп, по билетам, марафон и т.д."),
                new UserReview("Марина Орлова", "Замечательное приложение. Ничего лишнего. Можно выучить как по билетам, так и по темам и по не правильно отвеченным вопросам. В настройках можно расставить правильные ответы в разноброс. Отличное приложение."),
                new UserReview("Светлана Морозова", "Теорию сдавала в декабре 2021 года,вождение не смогла,бросила.Решила снова попробовать,позвонила 26.10.22г.в РЭО,записаться на пересдачу теорию и записали уже на 29.10.Так с этим приложением я за два дня повторила все 800вопросов сдавая экзамен,не теряя время на каждый билет.Очень переживала,но сдала теорию с первого раза,правда с одной ошибкой.25 вопросов за 3минуты 15секунд.Спасибо за такое очень хорошее приложение.5 звёзд."),
                new UserReview("Елена Белова", "Шикарное приложение. Заставляет работать мозги, логику и внимательность. Содержательно, понятно, удобно. Есть несколько вариантов проработки билетов - на скорость, до первой ошибки, просто все подряд, по разделам. Так же проводится процентный анализ по каким темам сильнее, где слабее, и можно данные направления проходить заново, чтобы укрепить тему. Я всем рекомендую данное приложение, и не только новичкам, но и кто уже давно за рулём.К стати благодаря данному приложению сдала экзамен с 1го раза"),
                new UserReview("Вера Климова", "Так вышло ,что 2 года назад пришлось учить билеты, и благодаря именно этому приложению, я успешно их выучила и сдала экзамен с первого раза и без одной ошибки. И вот опять спустя 2 года опять пришлось обратиться к помощи ИМЕННО этого приложения. Всё супер!!!"),
                new UserReview("Олег Зорин", "В Приложение реальные билеты как ГИБДД, понравился режим \"Экспресс Подготовки\" очень быстро по нему можно обучиться теории (режим подбирает вопросы от лёгких по мере ваших знаний к более сложным), разработчикам спасибо за данное классное приложение,оставил приложение для тренировок в последующем, пока обучался приложение обновилось (видимо что-то изменилось)"),
                new UserReview("Дина Карпенко", "Здравствуйте, отличное приложение, использовала для подготовки к экзаменам в ГИБДД, всё сдала с первого раза. Спасибо огромное разработчикам."),
                new UserReview("Павел Ляхович", "Ставлю 5 звёзд, у приложения огромный плюс, это все темы, вопросы и картинки как в автошколе!"),
                new UserReview("Тамара Вишневская", "Отличное приложение. Что непонятно на уроке, здесь всё можно прочитать. Это приложение работает даже если плохо ловит интернет."),
                new UserReview("Polina Vetrova", "Суперское приложение! Сдала теорию с первого раза без ошибок. Меньше, чем за неделю смогла всё выучить благодаря этому приложению."),
                new UserReview("Гость", "Отличное приложение,в нём есть экспресс подготовка и можно отследить статистику готовность к экзамену,а так же посмотреть свои слабые стороны по темам и пройти их"),
                new UserReview("Vladimir Tsvetkov", "Всё хорошо и отлично!!! Советую каждому будущему водителю изучать изучать как и учиться и учиться быть грамотным и максимально осторожным при вождении своего автомобиля!!! Данное приложение очень полезно знать!!! Удачи кождому на экзамене и на дороге!!!"),
                new UserReview("Денис Гусев", "Отличное приложение. Всё доступно, понятно и удобно. С его помощью подготовился к экзамену за пару дней и сдал с первого раза."),
                new UserReview("Roman Kotov", "Сдал экзамен без ошибок, спасибо большое разработчикам этого приложения ,проходил только экспресс подготовку, все билеты выучил на зубок❤️❤️❤️"),
                new UserReview("Ольга Фомина", "Отличное приложение, легко учится по нему, решать билеты одно удовольствие 😉спасибо разработчикам!"),
                new UserReview("Лейла Рашидова", "Очень удобное приложение! Легко и просто в использовании. Все изображения как в учебнике. Однозначно рекомендую!!!"),
                new UserReview("Masha Voronina", "Отличное приложение, все доступно, удобно, можно проходить тесты именно по изученной теме"),
                new UserReview("Нина Полякова", "Доступное, понятное, ничего лишнего, все по существу. Работать с этим приложением одно удовольствие."),
                new UserReview("Пётр Петров", "Другими приложениями не пользовался, но кажется что лучше этого ничего больше нет. Приятный дизайн и куча режимов проверки знаний. Можно следить за статистикой."),
                new UserReview("Пользователь", "Ребята, спасибо! Сдал сегодня без единой ошибки, благодаря этому приложению. Все продумано и толково."),
                new UserReview("Sergey Belykh", "Отличное приложения для подготовки к экзамену! Готовился по нему к сдаче на категорию А, имея небольшой опыт вождения с В. На занятия по теории не ходил, готовился только в нем. Понятные объяснения ошибок. Советую порешать сначала всё по темам, а потом шлифовать знания в удобном режиме экспресс подготовки, который сам подкидывает наиболее сложные для вас вопросы на основе допущенных ошибок."),
                new UserReview("Пользователь", "Удобно, когда решаешь именно билеты, можно попросить подсказку и там всё объяснят доступно, а потом можно уже начать экзамен как в ГАИ, узнаешь только конце результат."),
                new UserReview("Пользователь", "Вообще нормальное приложение сделали. Все режимы доступны. Можно изучать билеты по темам, читать правила, постоянные обновления и изменения с выделением обновленного. Пояснения (комменты к вопросам) очень лёгкие,объёмные, и соответствуют настоящим ПДД. Пользуюсь только этим приложением и всем советую!"),
                new UserReview("Ли Ка", "Замечательная обучающая программа! Очень нравится тем, что есть статистика, которая показывает твои ошибки и твои знания! Есть пояснения в каждом ответе, сразу становится понятен твой недочет. Понравилась многовариантность прохождения обучения. Всем очень и очень рекомендую. Сдала теорию с помощью этой программы и только благодаря ей!"),
                new UserReview("Пользователь", "Решил повторить пдд спустя 10 лет, скачал приложение и не прогадал: структурировано, продумано, все по полочкам. Прохожу по 2 билета в день. Очень удобно с ним, супер! Смотрю подсказки, работаю над ошибками, закрепляю пройденный материал. Это именно то что мне нужно. Спасибо разработчикам, всех благ!"),
                new UserReview("Антон Рябов", "Простое, понятное, удобное приложение, которое реально помогает выучить теорию к экзамену. Несколько режимов обучения. Отдельный плюс — забавные уведомления, если перестаешь учить билеты на какое-то время. По таким мелочам видно, что разработчик старался и заморачивался. Вообще спасибо, я сдал :)")
                ) : new ArrayList<UserReview>();
    }

    /**
     * Returns the reviews repeated end to end in their original order, with a length equal to the
     * review count times a power of two: the smallest such length that is at least 200. For
     * example, the pro list here has 28 entries, and the loop takes it from 28 to 56, then 112,
     * then 224, and stops there. A list that already holds 200 or more entries comes back as an
     * unchanged copy, because the loop never runs. The last copy is always whole, so the result is
     * never cut down to exactly 200.
     */
    public final List<UserReview> getPaddedReviews() {
        // The early return is needed for the loop to end: with zero entries, doubling keeps the
        // size at zero, so the size-below-200 test would stay true forever. Checking the field
        // rather than the copy avoids building a list only to throw it away.
        if (this.reviews.isEmpty()) {
            // In this case the caller gets Kotlin's read-only empty list rather than a new mutable
            // one, so only the non-empty path returns a list that may be changed. Callers that add
            // to the result should expect this difference.
            return CollectionsKt.emptyList();
        }
        // Works on a new mutable list, because toMutableList builds a fresh one. The doubling below
        // therefore never grows the reviews field, and each call returns a list the caller may keep
        // or change.
        final List<UserReview> output = CollectionsKt.toMutableList(this.reviews);
        // Double the list until it holds at least 200 entries.
        while (output.size() < 200) {
            // Each pass appends the list's current contents to itself, so the size doubles every
            // time rather than growing by the original count. Because of that, three passes take a
            // list of 27 to 216 and a list of 39 to 312. Every entry in the result refers to the
            // same UserReview objects as the field, since only the references are repeated and no
            // review is copied.
            output.addAll(output);
        }
        return output;
    }


}
