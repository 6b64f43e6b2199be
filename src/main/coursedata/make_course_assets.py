#!/usr/bin/env python3
"""Builds the bundled course content under src/main/assets.

* course_pinyin/pinyin_data/course_pinyin_post_<id>.json (Gson shape of model.bean.pinyin.PinyinCourse,
  read by LocalRepository.getPinyinCourse) for the pinyin courses 83, 84 and 85, with the audio and
  image files they name (course_pinyin/audio/*.mp3, course_pinyin/images/*.png) as small placeholders.
  The same courses make the server stand-in's pinyin package (stubs/server/data/lessons/course_pinyin),
  which the app downloads and reads in their place; the server adds the audio and image placeholders
  itself, so only the other media (logo, tones_show_images) go there.
* course/course100.zip, the word course (WordCourseRepository, CourseListViewModel.loadWordCourse):
  lesson100.json (WordCourseBean) with the Lottie animations, audio and stroke data it names.
* leveltest/leveltest.zip (LevelTestStorage.unzipMaterials): the audio and images that the server's
  level-test questions (stubs/server/data/leveltest.json) name.
Media are placeholders: one silent MP3 frame, one-colour 8x8 PNGs, one-rectangle Lottie scenes.
The zip is written with fixed entry times and order, so its MD5 only changes with its content.
Run from the repository root: python3 src/main/coursedata/make_course_assets.py
"""
import io
import json
import os
import struct
import zipfile
import zlib

ASSETS = 'src/main/assets'
SERVER_DATA = 'stubs/server/data'
# One MPEG-1 layer III frame (32 kbit/s, 32 kHz, mono) whose side info is all zero: silence.
SILENT_MP3 = b'\xff\xfb\x18\xc4' + bytes(140)


def png(rgb):
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    rows = b''.join(b'\x00' + bytes(rgb) * 8 for _ in range(8))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 8, 8, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def lottie(name, rgb, seconds=1.5):
    """A scene of one rounded square in the given colour that lasts the given time."""
    static = lambda v: {'a': 0, 'k': v}
    colour = [round(c / 255.0, 3) for c in rgb] + [1]
    frames = int(30 * seconds)
    return {'v': '5.1.1', 'fr': 30, 'ip': 0, 'op': frames, 'w': 200, 'h': 200, 'nm': name, 'ddd': 0,
            'assets': [], 'layers': [{
                'ddd': 0, 'ind': 1, 'ty': 4, 'nm': name, 'sr': 1, 'ao': 0, 'ip': 0, 'op': frames, 'st': 0, 'bm': 0,
                'ks': {'o': static(100), 'r': static(0), 'p': static([100, 100, 0]), 'a': static([0, 0, 0]),
                       's': static([100, 100, 100])},
                'shapes': [{'ty': 'rc', 'nm': 'box', 'd': 1, 's': static([140, 140]), 'p': static([0, 0]),
                            'r': static(24)},
                           {'ty': 'fl', 'nm': 'fill', 'c': static(colour), 'o': static(100), 'r': 1}]}]}


# ---------------------------------------------------------------- pinyin courses

def py(pid, name, audio, **extra):
    item = {'id': pid, 'name': name, 'audio': 'audio/%s.mp3' % audio}
    item.update(extra)
    return item


def table(names, per_row):
    rows, pid = [], 1
    for i in range(0, len(names), per_row):
        row = []
        for n in names[i:i + per_row]:
            row.append(py(pid, n.replace('v', 'ü'), n))
            pid += 1
        rows.append(row)
    return rows


def practice(pid, answer, options, description):
    opts = [py(i + 1, name, audio) for i, (name, audio) in enumerate(options)]
    correct = [o for o in opts if o['name'] == answer][0]
    return {'id': pid, 'tone': answer, 'answer_id': correct['id'], 'description': description,
            'tones': opts, 'tone_answer': correct, 'audio': correct['audio']}


INITIALS = 'b p m f d t n l g k h j q x zh ch sh r z c s y w'.split()
FINALS = 'a o e i u v ai ei ui ao ou iu ie ve er an en in un vn ang eng ing ong'.split()
MA = [('mā', 'ma1'), ('má', 'ma2'), ('mǎ', 'ma3'), ('mà', 'ma4')]
BA = [('bā', 'ba1'), ('bá', 'ba2'), ('bǎ', 'ba3'), ('bà', 'ba4')]

PINYIN_COURSES = {
    83: {'id': 83, 'name': 'Initials and finals', 'logo': 'images/course83.png',
         'description': 'The sounds that start and end a syllable.',
         'sections': {
             1: {'id': 1, 'type': 'initial-table', 'name': 'Initials', 'title': 'Initials', 'order': 1,
                 'description': 'A syllable starts with one of these 23 initials. Tap one to hear it.',
                 'tones': table(INITIALS, 4)},
             2: {'id': 2, 'type': 'final-table', 'name': 'Finals', 'title': 'Finals', 'order': 2,
                 'description': 'The final follows the initial. ü is typed as v.',
                 'tones': table(FINALS, 6)},
             3: {'id': 3, 'type': 'pinyin-table', 'name': 'Pinyin table', 'title': 'Pinyin table', 'order': 3,
                 'description': 'Put an initial and a final together.'}},
         'practices': {
             1: practice(1, 'b', [('b', 'b'), ('p', 'p'), ('m', 'm'), ('f', 'f')], 'Which initial do you hear?'),
             2: practice(2, 'zh', [('z', 'z'), ('zh', 'zh'), ('j', 'j'), ('ch', 'ch')], 'Which initial do you hear?'),
             3: practice(3, 'x', [('sh', 'sh'), ('s', 's'), ('x', 'x'), ('q', 'q')], 'Which initial do you hear?'),
             4: practice(4, 'ang', [('an', 'an'), ('ang', 'ang'), ('eng', 'eng'), ('ong', 'ong')], 'Which final do you hear?'),
             5: practice(5, 'ü', [('u', 'u'), ('ü', 'v'), ('i', 'i'), ('ui', 'ui')], 'Which final do you hear?'),
             6: practice(6, 'ie', [('ei', 'ei'), ('ie', 'ie'), ('üe', 've'), ('iu', 'iu')], 'Which final do you hear?')}},
    84: {'id': 84, 'name': 'The four tones', 'logo': 'images/course84.png',
         'description': 'How the pitch of a syllable changes its meaning.',
         'sections': {
             1: {'id': 1, 'type': 'tone', 'name': 'Tones', 'title': 'Tones', 'order': 1,
                 'description': 'The same syllable in four tones gives four words. Tap a word.',
                 'tones': [[py(1, 'mā', 'ma1', word='妈', word_en='mother', type='word'),
                            py(2, 'má', 'ma2', word='麻', word_en='hemp', type='word'),
                            py(3, 'mǎ', 'ma3', word='马', word_en='horse', type='word'),
                            py(4, 'mà', 'ma4', word='骂', word_en='to scold', type='word')]]},
             2: {'id': 2, 'type': 'tone-table', 'name': 'Tone marks', 'title': 'Tone <b>marks</b>', 'order': 2,
                 'description': 'The mark sits on the main vowel.',
                 'tones': [[py(i + 1, n, a) for i, (n, a) in enumerate(BA)]]},
             3: {'id': 3, 'type': 'neutral-tone-table', 'name': 'Neutral tone', 'title': 'Neutral tone', 'order': 3,
                 'description': 'A light, short syllable has no mark, as in māma.',
                 'tones': [[py(1, 'ma', 'ma5')]]},
             4: {'id': 4, 'type': 'tone-compare', 'name': 'Compare', 'title': 'First or fourth?', 'order': 4,
                 'description': 'Listen to the high level tone and the falling tone.',
                 'tones': [[py(1, 'mā', 'ma1'), py(2, 'mà', 'ma4')]]}},
         'practices': {i + 1: practice(i + 1, ans, opts, 'Which tone do you hear?')
                       for i, (ans, opts) in enumerate([('mā', MA), ('mǎ', MA), ('mà', MA),
                                                        ('bá', BA), ('bǎ', BA), ('bā', BA)])}},
    85: {'id': 85, 'name': 'Tone changes', 'logo': 'images/course85.png',
         'description': 'Tones that change next to each other, and sounds that are easy to mix up.',
         'sections': {
             1: {'id': 1, 'type': 'tone-show', 'name': 'Third tone before third tone', 'title': 'Tone changes',
                 'order': 1, 'description': 'Two third tones in a row: the first becomes a second tone.',
                 'tones_show': '3 + 3 → 2 + 3', 'tones_show_images': ['images/tone33.png', 'images/bu4.png'],
                 'tones_show_descriptions': ['nǐ + hǎo is said ní hǎo.', 'bù before a fourth tone is said bú.'],
                 'tones': [[py(1, 'nǐ', 'ni3'), py(2, 'hǎo', 'hao3'), py(3, 'ní hǎo', 'nihao')],
                           [py(4, 'bù', 'bu4'), py(5, 'duì', 'dui4'), py(6, 'bú duì', 'budui')]]},
             2: {'id': 2, 'type': 'difficult', 'name': 'Easy to mix up', 'title': 'Easy to mix up', 'order': 2,
                 'description': 'Look at the mouth and listen.',
                 'difficult': [
                     {'title': {'data': ['zh', 'z'], 'type': 'vs'}, 'description': 'zh curls the tongue back; z does not.',
                      'tone': [[py(1, 'zhū', 'zhu1', image='images/zhu.png'), py(2, 'zū', 'zu1', image='images/zu.png')]]},
                     {'title': {'data': ['ü', 'u'], 'type': 'vs'}, 'description': 'ü is said with rounded lips and the tongue forward.',
                      'tone': [[py(3, 'lǜ', 'lv4', image='images/lv.png'), py(4, 'lù', 'lu4', image='images/lu.png')]]}]}},
         'practices': {
             1: practice(1, 'ní hǎo', [('nǐ hǎo', 'ni3hao3'), ('ní hǎo', 'nihao')], 'How is nǐ hǎo said?'),
             2: practice(2, 'bú duì', [('bù duì', 'bu4dui4'), ('bú duì', 'budui')], 'How is bù duì said?'),
             3: practice(3, 'zhū', [('zhū', 'zhu1'), ('zū', 'zu1')], 'Which do you hear?'),
             4: practice(4, 'lǜ', [('lǜ', 'lv4'), ('lù', 'lu4')], 'Which do you hear?')}},
}

COLOURS = [(239, 83, 80), (102, 187, 106), (66, 165, 245), (255, 202, 40), (171, 71, 188), (38, 198, 218)]


def media_names(node, found, skip=()):
    """Every media path (audio/, images/, anim/, image/) a course names, but under the keys skipped."""
    if isinstance(node, dict):
        node = [v for k, v in node.items() if k not in skip]
    if isinstance(node, list):
        for value in node:
            media_names(value, found, skip)
    elif isinstance(node, str) and node.split('/')[0] in ('audio', 'images', 'anim', 'image'):
        found.add(node)
    return found


def zip_bytes(files):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as zf:
        for name in sorted(files):
            info = zipfile.ZipInfo(name, date_time=(1980, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            zf.writestr(info, files[name])
    return buf.getvalue()


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def build_pinyin():
    base = os.path.join(ASSETS, 'course_pinyin')
    server = os.path.join(SERVER_DATA, 'lessons', 'course_pinyin')
    for pid, course in PINYIN_COURSES.items():
        text = json.dumps(course, ensure_ascii=False, separators=(',', ':')) + '\n'
        for root in (base, server):
            write(os.path.join(root, 'pinyin_data', 'course_pinyin_post_%d.json' % pid), text.encode('utf-8'))
        served = media_names(course, set(), ('audio', 'image'))
        for i, name in enumerate(sorted(media_names(course, set()))):
            data = SILENT_MP3 if name.endswith('.mp3') else png(COLOURS[i % len(COLOURS)])
            for root in (base, server) if name in served else (base,):
                write(os.path.join(root, name), data)


# ---------------------------------------------------------------- word course 100

def choose(index, word, options, colour):
    return {'id': index, 'index': index, 'type': 'TextSelectImg', 'name': 'choose-%d' % index,
            'object_id': 'wq-100-%d' % index, 'background': colour, 'question_img': 'anim/q_%s.json' % word,
            'answer': 'anim/opt_%s.json' % word, 'audio': 'audio/%s.mp3' % word,
            'right_feedback_animation': 'anim/right.json', 'wrong_feedback_animation': 'anim/wrong.json',
            'answer_option_list': [{'img': 'anim/opt_%s.json' % o} for o in options]}


WORD_COURSE = {
    'learn_course': {'speaker': 'anim/speaker.json', 'course_list': [
        {'background': '#FFB74D', 'animation': 'anim/nihao.json', 'audio': 'audio/nihao.mp3'},
        {'background': '#81C784', 'animation': 'anim/xiexie.json', 'audio': 'audio/xiexie.mp3'},
        {'background': '#4FC3F7', 'animation': 'anim/cha.json', 'audio': 'audio/cha.mp3',
         'start_button': 'anim/start.json'}]},
    'practice_choose': {'guide_anim': 'anim/guide_choose.json', 'question_list': [
        choose(1, 'nihao', ['nihao', 'xiexie', 'cha', 'shui'], '#FFB74D'),
        choose(2, 'cha', ['shui', 'cha', 'nihao', 'xiexie'], '#4FC3F7'),
        choose(3, 'xiexie', ['cha', 'shui', 'xiexie', 'nihao'], '#81C784')]},
    'practice_write': {'guide_anim': 'anim/guide_write.json', 'question_list': [
        {'id': 4, 'index': 4, 'type': 'Write', 'name': 'write-4', 'object_id': 'wq-100-4', 'background': '#BA68C8',
         'question': 'stroke/ren.json', 'audio': 'audio/ren.mp3', 'right_feedback_animation': 'anim/right.json'}]},
}

# 人 in the 1024 box of StrokeDataLoader (y grows upwards): a left-falling and a right-falling stroke.
STROKE_REN = {'strokes': ['M 520 820 L 560 790 L 250 130 L 200 160 Z', 'M 470 520 L 520 500 L 860 130 L 800 110 Z'],
              'medians': [[[540, 805], [225, 145]], [[495, 510], [830, 120]]]}


def build_word_course():
    files = {'lesson100.json': json.dumps(WORD_COURSE, ensure_ascii=False, indent=1).encode('utf-8'),
             'stroke/ren.json': json.dumps(STROKE_REN).encode('utf-8')}
    media = sorted(media_names(WORD_COURSE, set()))
    for i, name in enumerate(media):
        if name.endswith('.mp3'):
            files[name] = SILENT_MP3
        elif name.endswith('.json'):
            files[name] = json.dumps(lottie(os.path.basename(name)[:-5], COLOURS[i % len(COLOURS)]),
                                     separators=(',', ':')).encode('utf-8')
    write(os.path.join(ASSETS, 'course', 'course100.zip'), zip_bytes(files))


# ---------------------------------------------------------------- level test media

def build_level_test():
    with open(os.path.join(SERVER_DATA, 'leveltest.json'), encoding='utf-8') as f:
        questions = json.load(f)['questions']
    files = {}
    for i, name in enumerate(sorted(media_names(questions, set()))):
        files[name] = SILENT_MP3 if name.endswith('.mp3') else png(COLOURS[i % len(COLOURS)])
    write(os.path.join(ASSETS, 'leveltest', 'leveltest.zip'), zip_bytes(files))


if __name__ == '__main__':
    build_pinyin()
    build_word_course()
    build_level_test()
